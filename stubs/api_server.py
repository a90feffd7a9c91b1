#!/usr/bin/env python3
"""Stand-in for the outside HTTP services the program calls (stubs/): the mobile API server
(property API_URL, under /api), the GuestCenter API (GUEST_CENTER_API_URL, under /guestcenter)
and Firebase Cloud Messaging (FIREBASE_URL, /fcm/send). It prints each request with its body
and answers the routes in ROUTES; any other route answers 404.

    python3 stubs/api_server.py [port]     (default 8090, the port of the seed properties)
"""
import json
import re
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

# (method, path pattern) -> (status, JSON answer)
ROUTES = [
    ("PUT", r"/api/cleaning-tickets/\d+/release-room", (200, {"released": True})),
    ("GET", r"/api/hotel-preferences/scheduler-update", (200, {"updated": True})),
    ("POST", r"/guestcenter/rooms/status", (200, {"updated": True})),
    ("POST", r"/guestcenter/rooms/[^/]+/note", (200, {"updated": True})),
    ("POST", r"/fcm/send", (200, {"success": 1, "failure": 0})),
    ("POST", r"/api/messages", (200, {"sent": True})),
    ("POST", r"/api/messages/broadcast", (200, {"sent": True})),
    ("PUT", r"/api/messages", (200, {"read": True})),
]


class Handler(BaseHTTPRequestHandler):
    def handle_any(self):
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length).decode("utf-8", "replace") if length else ""
        print(f"{self.command} {self.path} token={self.headers.get('x-access-token', '')} body={body}", flush=True)
        path = self.path.split("?", 1)[0]
        for method, pattern, (status, answer) in ROUTES:
            if method == self.command and re.fullmatch(pattern, path):
                return self.answer(status, answer)
        self.answer(404, {"error": "route not found"})

    def answer(self, status, answer):
        data = json.dumps(answer).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    do_GET = do_POST = do_PUT = do_DELETE = handle_any

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8090
    print(f"stand-in API server on http://localhost:{port}", flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
