#!/usr/bin/env python3
"""Stand-in for the app's update server (ProjectConfig.UPDATE_SERVER_URL), which can't be had here.

It answers the app's update check (CheckUpdateVersion): the app posts a JSON array holding one
object with its versionCode; this server compares it with its own list of releases and answers
{"result": {"resultCode": "1"}, "data": [newest release]} when a newer release exists, else
{"result": {"resultCode": "0"}, "data": []}.

    python3 stubs/update_server.py [PORT] [RELEASES.json]

PORT 0 (the default) takes a free port; the first line printed is "listening on PORT".
RELEASES.json replaces the built-in list: an array of objects with versionCode, version,
appName, apkSize, releaseNotes and downloadURL.
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer

RELEASES = [
    {"versionCode": 2, "version": "1.1", "appName": "Pedometer", "apkSize": 5300000,
     "releaseNotes": "Faster history screen.",
     "downloadURL": "http://127.0.0.1/download/Pedometer_1.1.apk"},
]


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        asked = json.loads(body.decode("utf-8"))[0]["versionCode"]
        newer = [r for r in RELEASES if r["versionCode"] > asked]
        answer = {"result": {"resultCode": "0"}, "data": []}
        if newer:
            newest = max(newer, key=lambda r: r["versionCode"])
            answer = {"result": {"resultCode": "1"},
                      "data": [{k: newest[k] for k in
                                ("versionCode", "downloadURL", "appName", "version", "apkSize", "releaseNotes")}]}
        out = json.dumps(answer).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json;charset=UTF-8")
        self.send_header("Content-Length", str(len(out)))
        self.end_headers()
        self.wfile.write(out)

    def log_message(self, format, *args):
        pass


if __name__ == "__main__":
    if len(sys.argv) > 2:
        with open(sys.argv[2]) as f:
            RELEASES = json.load(f)
    server = HTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
    print("listening on", server.server_port, flush=True)
    server.serve_forever()
