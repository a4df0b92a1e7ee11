/*
 * Small replacement for the outside native library et_jni_media_avi, written for this project.
 * Records JPEG frames into an MJPEG AVI file (RIFF 'AVI ', one video stream, idx1 index).
 * One recording at a time; all integers are written little-endian byte by byte.
 */
#define _FILE_OFFSET_BITS 64
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define AVIF_HASINDEX 0x10
#define AVIIF_KEYFRAME 0x10
#define MAX_RIFF_SIZE 0xFFFFFFF0UL
#define MAX_INDEX_HINT 4096

/* Header layout: sizes of the fixed parts written by open() */
#define AVIH_SIZE 56
#define STRH_SIZE 56
#define STRF_SIZE 40
#define STRL_SIZE (4 + 8 + STRH_SIZE + 8 + STRF_SIZE)
#define HDRL_SIZE (4 + 8 + AVIH_SIZE + 8 + STRL_SIZE)

/* File offsets patched by close() */
#define OFF_RIFF_SIZE 4
#define OFF_AVIH_DATA (12 + 12 + 8)
#define OFF_AVIH_TOTAL_FRAMES (OFF_AVIH_DATA + 16)
#define OFF_STRH_DATA (OFF_AVIH_DATA + AVIH_SIZE + 12 + 8)
#define OFF_STRH_LENGTH (OFF_STRH_DATA + 32)
#define OFF_MOVI_LIST (12 + 8 + HDRL_SIZE)
#define OFF_MOVI_SIZE (OFF_MOVI_LIST + 4)
#define OFF_MOVI_FOURCC (OFF_MOVI_LIST + 8)

struct index_entry {
	unsigned long offset;
	unsigned long size;
};

static FILE *avi_file = NULL;
static unsigned long avi_pos = 0; /* current end of file */
static struct index_entry *avi_index = NULL;
static unsigned long avi_count = 0;
static unsigned long avi_capacity = 0;

static void put_u16(unsigned char *p, unsigned long v)
{
	p[0] = (unsigned char)(v & 0xFF);
	p[1] = (unsigned char)((v >> 8) & 0xFF);
}

static void put_u32(unsigned char *p, unsigned long v)
{
	p[0] = (unsigned char)(v & 0xFF);
	p[1] = (unsigned char)((v >> 8) & 0xFF);
	p[2] = (unsigned char)((v >> 16) & 0xFF);
	p[3] = (unsigned char)((v >> 24) & 0xFF);
}

static void put_fourcc(unsigned char *p, const char *s)
{
	memcpy(p, s, 4);
}

static int write_bytes(const void *data, unsigned long size)
{
	if (size > 0 && fwrite(data, 1, size, avi_file) != size) {
		return -1;
	}
	avi_pos += size;
	return 0;
}

static int patch_u32(long offset, unsigned long value)
{
	unsigned char b[4];
	put_u32(b, value);
	if (fseek(avi_file, offset, SEEK_SET) != 0 || fwrite(b, 1, 4, avi_file) != 4) {
		return -1;
	}
	return 0;
}

static void reset_state(void)
{
	if (avi_file != NULL) {
		fclose(avi_file);
		avi_file = NULL;
	}
	free(avi_index);
	avi_index = NULL;
	avi_count = 0;
	avi_capacity = 0;
	avi_pos = 0;
}

static int write_headers(unsigned long fps, unsigned long frames, unsigned long width, unsigned long height)
{
	unsigned char h[OFF_MOVI_FOURCC + 4];
	unsigned char *p = h;

	memset(h, 0, sizeof(h));
	put_fourcc(p, "RIFF");
	put_u32(p + 4, 0); /* patched at close */
	put_fourcc(p + 8, "AVI ");
	p += 12;

	put_fourcc(p, "LIST");
	put_u32(p + 4, HDRL_SIZE);
	put_fourcc(p + 8, "hdrl");
	p += 12;

	/* MainAVIHeader */
	put_fourcc(p, "avih");
	put_u32(p + 4, AVIH_SIZE);
	p += 8;
	put_u32(p, 1000000UL / fps);   /* dwMicroSecPerFrame */
	put_u32(p + 12, AVIF_HASINDEX); /* dwFlags */
	put_u32(p + 16, frames);        /* dwTotalFrames */
	put_u32(p + 24, 1);             /* dwStreams */
	put_u32(p + 32, width);
	put_u32(p + 36, height);
	p += AVIH_SIZE;

	put_fourcc(p, "LIST");
	put_u32(p + 4, STRL_SIZE);
	put_fourcc(p + 8, "strl");
	p += 12;

	/* AVIStreamHeader */
	put_fourcc(p, "strh");
	put_u32(p + 4, STRH_SIZE);
	p += 8;
	put_fourcc(p, "vids");
	put_fourcc(p + 4, "MJPG");
	put_u32(p + 20, 1);            /* dwScale */
	put_u32(p + 24, fps);          /* dwRate */
	put_u32(p + 32, frames);       /* dwLength */
	put_u32(p + 40, 0xFFFFFFFFUL); /* dwQuality: default */
	put_u16(p + 52, width);        /* rcFrame right */
	put_u16(p + 54, height);       /* rcFrame bottom */
	p += STRH_SIZE;

	/* BITMAPINFOHEADER */
	put_fourcc(p, "strf");
	put_u32(p + 4, STRF_SIZE);
	p += 8;
	put_u32(p, STRF_SIZE);
	put_u32(p + 4, width);
	put_u32(p + 8, height);
	put_u16(p + 12, 1);  /* biPlanes */
	put_u16(p + 14, 24); /* biBitCount */
	put_fourcc(p + 16, "MJPG");
	put_u32(p + 20, width * height * 3);
	p += STRF_SIZE;

	put_fourcc(p, "LIST");
	put_u32(p + 4, 4); /* patched at close */
	put_fourcc(p + 8, "movi");

	return write_bytes(h, sizeof(h));
}

JNIEXPORT jint JNICALL Java_et_song_jni_media_ETAVI_open(JNIEnv *env, jclass cls, jbyteArray filename, jint len,
		jint fps, jint frames, jint width, jint height)
{
	char *path;

	(void)cls;
	if (avi_file != NULL) {
		return -2;
	}
	if (filename == NULL || len <= 0 || len > (*env)->GetArrayLength(env, filename)
			|| fps <= 0 || width <= 0 || height <= 0 || width > 0xFFFF || height > 0xFFFF) {
		return -1;
	}
	path = (char *)malloc((size_t)len + 1);
	if (path == NULL) {
		return -3;
	}
	(*env)->GetByteArrayRegion(env, filename, 0, len, (jbyte *)path);
	path[len] = '\0';
	avi_file = fopen(path, "wb");
	free(path);
	if (avi_file == NULL) {
		return -4;
	}
	avi_pos = 0;
	avi_count = 0;
	/* frames is only a hint for the first index allocation */
	avi_capacity = frames <= 0 ? 64 : (frames > MAX_INDEX_HINT ? MAX_INDEX_HINT : (unsigned long)frames);
	avi_index = (struct index_entry *)malloc(avi_capacity * sizeof(struct index_entry));
	if (avi_index == NULL
			|| write_headers((unsigned long)fps, frames > 0 ? (unsigned long)frames : 0,
				(unsigned long)width, (unsigned long)height) != 0) {
		reset_state();
		return -5;
	}
	return 0;
}

JNIEXPORT jint JNICALL Java_et_song_jni_media_ETAVI_write(JNIEnv *env, jclass cls, jbyteArray data, jint size)
{
	unsigned char head[8];
	unsigned char pad = 0;
	unsigned long n;
	jbyte *bytes;
	int err;

	(void)cls;
	if (avi_file == NULL) {
		return -1;
	}
	if (data == NULL || size <= 0 || size > (*env)->GetArrayLength(env, data)) {
		return -2;
	}
	n = (unsigned long)size;
	/* Keep room for the chunk, its padding and the index entry under the 4 GB RIFF limit */
	if ((unsigned long long)avi_pos + 8 + n + 1 + 8 + (avi_count + 1ULL) * 16 > MAX_RIFF_SIZE) {
		return -3;
	}
	if (avi_count == avi_capacity) {
		struct index_entry *grown = (struct index_entry *)realloc(avi_index,
				avi_capacity * 2 * sizeof(struct index_entry));
		if (grown == NULL) {
			return -4;
		}
		avi_index = grown;
		avi_capacity *= 2;
	}
	bytes = (*env)->GetByteArrayElements(env, data, NULL);
	if (bytes == NULL) {
		return -4;
	}
	avi_index[avi_count].offset = avi_pos - OFF_MOVI_FOURCC;
	avi_index[avi_count].size = n;
	put_fourcc(head, "00dc");
	put_u32(head + 4, n);
	err = write_bytes(head, 8);
	if (err == 0) {
		err = write_bytes(bytes, n);
	}
	if (err == 0 && (n & 1)) {
		err = write_bytes(&pad, 1);
	}
	(*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
	if (err != 0) {
		return -5;
	}
	avi_count++;
	return 0;
}

JNIEXPORT jint JNICALL Java_et_song_jni_media_ETAVI_close(JNIEnv *env, jclass cls)
{
	unsigned char entry[16];
	unsigned long movi_end;
	unsigned long i;
	int err;

	(void)env;
	(void)cls;
	if (avi_file == NULL) {
		return -1;
	}
	movi_end = avi_pos;
	put_fourcc(entry, "idx1");
	put_u32(entry + 4, avi_count * 16);
	err = write_bytes(entry, 8);
	for (i = 0; err == 0 && i < avi_count; i++) {
		put_fourcc(entry, "00dc");
		put_u32(entry + 4, AVIIF_KEYFRAME);
		put_u32(entry + 8, avi_index[i].offset);
		put_u32(entry + 12, avi_index[i].size);
		err = write_bytes(entry, 16);
	}
	if (err == 0) {
		err = patch_u32(OFF_RIFF_SIZE, avi_pos - 8);
	}
	if (err == 0) {
		err = patch_u32(OFF_MOVI_SIZE, movi_end - OFF_MOVI_SIZE - 4);
	}
	if (err == 0) {
		err = patch_u32(OFF_AVIH_TOTAL_FRAMES, avi_count);
	}
	if (err == 0) {
		err = patch_u32(OFF_STRH_LENGTH, avi_count);
	}
	if (fflush(avi_file) != 0) {
		err = -1;
	}
	reset_state();
	return err == 0 ? 0 : -2;
}
