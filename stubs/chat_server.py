# Stand-in for the OpenAI-style chat server at localhost:8765, not a model: it echoes the last message in markdown.
import json
from http.server import BaseHTTPRequestHandler, HTTPServer


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        text = json.loads(self.rfile.read(int(self.headers['Content-Length'])))['messages'][-1]['content']
        self.send_response(200)
        self.end_headers()
        reply = f'**You said:** {text}\n* words: {len(text.split())}'
        self.wfile.write(json.dumps({'choices': [{'message': {'content': reply}}]}).encode())


HTTPServer(('localhost', 8765), Handler).serve_forever()
