#!/usr/bin/env bash
# Stand-in setup: points the outside hosts the app names (SpeedConstants, GlobalConst) at this
# machine in /etc/hosts, once, and starts the stand-in server stubs/server/StubServer.java in the
# background unless something already answers on 127.0.0.1:80; then waits until it answers.
set -eu
cd "$(dirname "$0")/.."
hosts="www.baidu.com qd.myapp.com news-service.example"
grep -q "news-service.example" /etc/hosts || echo "127.0.0.1 $hosts" >> /etc/hosts
answers() { (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null; }
if ! answers; then
  nohup java stubs/server/StubServer.java stubs/server > /tmp/speedmeter-stub-server.log 2>&1 &
fi
for _ in $(seq 60); do
  answers && exit 0
  sleep 0.5
done
echo "stub server did not start, see /tmp/speedmeter-stub-server.log" >&2
exit 1
