#!/usr/bin/env bash
# ./run.sh test [maven options]  - builds the app and runs every test (e.g. -Dtest=ProtocolTest)
# ./run.sh start                 - builds the app and launches MainMenu under Robolectric
# Both need root: the app and the camera device stand-in (stubs/device) each run in a network
# namespace of their own, joined by a veth pair, so the app's broadcasts reach only the stand-in.
set -euo pipefail
cd "$(dirname "$0")"
# File names and text in UTF-8, as on a phone (the tests store files under non-ASCII names).
export LC_ALL=C.UTF-8
what=${1:-test}
shift || true
# NS names the namespaces and veth ends, so that two checkouts can test at once.
NS=${NS:-mj}
APP_NS=${NS}app DEV_NS=${NS}dev APP_IP=10.231.0.2 DEV_IP=10.231.0.1
SSID=CameraAP VERSION=1.2.3
LOG=$PWD/target/device.log

cleanup() {
	[ -n "${DEV_PID:-}" ] && kill "$DEV_PID" 2>/dev/null || true
	ip netns del $APP_NS 2>/dev/null || true
	ip netns del $DEV_NS 2>/dev/null || true
}
trap cleanup EXIT

# Everything the build needs, the test runner too, is fetched here, outside the namespaces (they
# have no other network); no test runs here.
mvn -B -q test -Dtest=NoTestHere -Dsurefire.failIfNoSpecifiedTests=false
cleanup
ip netns add $APP_NS
ip netns add $DEV_NS
ip link add ${NS}veth0 netns $APP_NS type veth peer name ${NS}veth1 netns $DEV_NS
ip -n $APP_NS addr add $APP_IP/24 brd + dev ${NS}veth0
ip -n $DEV_NS addr add $DEV_IP/24 brd + dev ${NS}veth1
for ns in $APP_NS $DEV_NS; do
	ip -n $ns link set lo up
done
ip -n $APP_NS link set ${NS}veth0 up
ip -n $DEV_NS link set ${NS}veth1 up
# The app's 255.255.255.255 broadcast leaves through the veth.
ip -n $APP_NS route add default dev ${NS}veth0
# A second network of the phone (its mobile data), listed before the Wi-Fi: the handshake must
# take its own address from the Wi-Fi connection.
ip -n $APP_NS link add link ${NS}veth0 name ${NS}mob up type macvlan
ip -n $APP_NS addr add 10.232.0.2/24 brd + dev ${NS}mob

ip netns exec $DEV_NS java stubs/device/CameraDevice.java $SSID $VERSION > "$LOG" 2>&1 &
DEV_PID=$!
for _ in $(seq 1 60); do
	grep -q "device ready" "$LOG" && break
	sleep 1
done

props="-Dapp.ip=$APP_IP -Ddevice.ip=$DEV_IP -Ddevice.ssid=$SSID -Ddevice.version=$VERSION -Ddevice.log=$LOG"
if [ "$what" = start ]; then
	ip netns exec $APP_NS mvn -B -q -o test -Dtest=MainMenuLauncher $props
else
	ip netns exec $APP_NS mvn -B -o test $props "$@"
fi
