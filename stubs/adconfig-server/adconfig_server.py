"""Stands in for the app's ad-config server, which can't be had here.

Run: python3 stubs/adconfig-server/adconfig_server.py PORT [DATA_FILE]
Listens on 127.0.0.1:PORT. GET /?pkg=PACKAGE&channel=CHANNEL (any path) answers
{"list": [...]}: the entries that the data file (adconfig.json beside this file by default) holds
for that package and channel, an empty list for any other. The file is read on every request.
Point the app at it with AdConfigApi.url (system property adconfig.url), e.g. http://127.0.0.1:PORT/adconfig
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse

DATA = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(os.path.abspath(__file__)), "adconfig.json")


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        query = parse_qs(urlparse(self.path).query)
        pkg = query.get("pkg", [""])[0]
        channel = query.get("channel", [""])[0]
        with open(DATA, encoding="utf-8") as f:
            data = json.load(f)
        body = json.dumps({"list": data.get(pkg, {}).get(channel, [])}).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    server = HTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print("adconfig server on 127.0.0.1:%d" % server.server_port, flush=True)
    server.serve_forever()
