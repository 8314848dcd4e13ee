#!/usr/bin/env python3
"""Stub server: one small working replacement for every outside server the app calls.

  python3 stubs/server/stub_server.py [port]        (default 18089, listens on 127.0.0.1)

It serves, from seed.json beside it (kept in memory; shares and recommendations change it):
  the app's server   /config.php, /getChannelID/get_channel.php, /PlayList/getPlayList/,
                     /PlayList/getPlayListItem/, /PlayList/Recommend/, /PlayList/Share/
  the ad server      /ad/getBanner/
  YouTube Data API   /youtube/v3/playlists, playlistItems, search, videos
  the store page     /store/apps/details?id=<package>
  YouTube streams    /get_video_info?video_id=<id> (for the extractor stand-in), /stream/<id>/<itag>.<ext>
  images             /thumb/<name>.png, /banner/<name>.png (solid placeholder PNGs)
"""
import json, os, re, struct, sys, threading, zlib
from http.server import ThreadingHTTPServer, BaseHTTPRequestHandler
from urllib.parse import urlsplit, parse_qsl

SEED = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'seed.json'), encoding='utf-8'))
VIDEOS = SEED['videos']            # id -> [title, seconds]
PLAYLISTS = SEED['playlists']      # id -> {title, channel, videos}
SHARED = SEED['shared']            # [{Uid, PlayListTitle, RecommendCnt, list}]
LOCK = threading.Lock()
RECOMMEND_PAGE_SIZE = 10


def png(rgb, w=32, h=18):
    row = b'\0' + bytes(rgb) * w
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(row * h)) + chunk(b'IEND', b''))


def iso_duration(seconds):
    h, m, s = seconds // 3600, seconds // 60 % 60, seconds % 60
    return 'PT' + (f'{h}H' if h else '') + (f'{m}M' if m else '') + f'{s}S'


def page(items, params, size_key='maxResults', default=5):
    """YouTube-style paging: the page token is the offset of the page."""
    size = int(params.get(size_key) or default)
    token = params.get('pageToken', '')
    start = int(token[1:]) if re.fullmatch(r'p\d+', token) else 0
    body = {'pageInfo': {'totalResults': len(items), 'resultsPerPage': size}}
    if start + size < len(items):
        body['nextPageToken'] = f'p{start + size}'
    return items[start:start + size], body


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def log_message(self, fmt, *args):
        if os.environ.get('STUB_LOG'):
            super().log_message(fmt, *args)

    def base(self):
        return 'http://' + self.headers.get('Host', '127.0.0.1')

    def thumb(self, name):
        return {'medium': {'url': f'{self.base()}/thumb/{name}.png'}}

    def snippet(self, title, thumb, channel=''):
        return {'title': title, 'channelTitle': channel, 'thumbnails': self.thumb(thumb)}

    def send(self, code, body, ctype='application/json; charset=utf-8'):
        if not isinstance(body, bytes):
            body = (body if isinstance(body, str) else json.dumps(body, ensure_ascii=False)).encode('utf-8')
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        self.route(dict(parse_qsl(urlsplit(self.path).query, keep_blank_values=True)))

    def do_POST(self):
        raw = self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode('utf-8')
        params = dict(parse_qsl(urlsplit(self.path).query, keep_blank_values=True))
        params.update(parse_qsl(raw, keep_blank_values=True))
        self.route(params)

    def route(self, p):
        path = urlsplit(self.path).path
        m = re.fullmatch(r'/(thumb|banner)/([\w.-]+)\.png', path)
        if m:
            h = zlib.crc32(m.group(2).encode())
            return self.send(200, png((h & 255, h >> 8 & 255, h >> 16 & 255), *((64, 10) if m.group(1) == 'banner' else (32, 18))), 'image/png')
        m = re.fullmatch(r'/stream/([\w-]+)/(\d+)\.(\w+)', path)
        if m and m.group(1) in VIDEOS:
            return self.send(200, ('stream %s itag %s\n' % (m.group(1), m.group(2))).encode() * 64, 'application/octet-stream')
        handler = ROUTES.get(path)
        if handler is None:
            return self.send(404, {'error': 'not found'})
        code, body = handler(self, p)
        self.send(code, body, 'text/html; charset=utf-8' if isinstance(body, str) and body.startswith('<') else 'application/json; charset=utf-8')

    # --- the app's own server
    def config(self, p):
        return 200, dict(SEED['config'], newest_version=SEED['version'])

    def channels(self, p):
        return 200, {'channelId': [dict(c, images=f'{self.base()}/thumb/{c["id"]}.png') for c in SEED['channels']]}

    def get_playlist(self, p):
        with LOCK:
            ranked = sorted(SHARED, key=lambda s: (-s['RecommendCnt'], s['Uid']))
        size = int(p.get('pagesize') or RECOMMEND_PAGE_SIZE)
        number = max(1, int(p.get('page') or 1))
        rows = ranked[(number - 1) * size:number * size]
        body = {'TotalCount': len(ranked), 'ItemList': [
            {'Uid': s['Uid'], 'PlayListTitle': s['PlayListTitle'], 'SongCount': len(s['list']), 'RecommendCnt': s['RecommendCnt']} for s in rows]}
        if number * size < len(ranked):
            body['NextPage'] = number + 1
        return 200, body

    def shared(self, p):
        with LOCK:
            return next((s for s in SHARED if str(s['Uid']) == p.get('PlayListId', '')), None)

    def get_playlist_item(self, p):
        s = self.shared(p)
        if s is None:
            return 200, 'error'
        return 200, {'list': [v if isinstance(v, dict) else {'VodId': v, 'VodTitle': VIDEOS[v][0], 'VodThumb': f'{self.base()}/thumb/{v}.png',
                                                             'VodDuration': '%02d:%02d:%02d' % (VIDEOS[v][1] // 3600, VIDEOS[v][1] // 60 % 60, VIDEOS[v][1] % 60)}
                              for v in s['list']]}

    def recommend(self, p):
        s = self.shared(p)
        if s is None:
            return 200, 'error'
        with LOCK:
            s['RecommendCnt'] += 1
        return 200, 'success'

    def share(self, p):
        try:
            items = json.loads(p['ItemList'])['list']
            title = p['PlayListTitle'].strip()
        except (KeyError, ValueError, TypeError):
            return 200, 'error'
        if not title or not items:
            return 200, 'error'
        with LOCK:
            uid = max([s['Uid'] for s in SHARED] + [0]) + 1
            SHARED.append({'Uid': uid, 'PlayListTitle': title, 'RecommendCnt': 0, 'list': items})
        return 200, 'success'

    # --- the ad server
    def banner(self, p):
        return 200, dict(SEED['banner'], banner=f'{self.base()}/banner/{p.get("pkgname") or "ad"}.png')

    # --- YouTube Data API v3
    def yt_playlists(self, p):
        ids = [k for k, v in PLAYLISTS.items() if v['channel'] == p.get('channelId')]
        rows, body = page(ids, p)
        body.update(kind='youtube#playlistListResponse', items=[
            {'id': k, 'snippet': self.snippet(PLAYLISTS[k]['title'], k, PLAYLISTS[k]['channel_title']),
             'contentDetails': {'itemCount': len(PLAYLISTS[k]['videos'])}} for k in rows])
        return 200, body

    def yt_playlist_items(self, p):
        pl = PLAYLISTS.get(p.get('playlistId'))
        if pl is None:
            return 404, {'error': {'code': 404, 'message': 'playlistNotFound'}}
        rows, body = page(pl['videos'], p)
        body.update(kind='youtube#playlistItemListResponse', items=[
            {'id': f'{p["playlistId"]}.{v}', 'snippet': self.snippet(VIDEOS[v][0], v, pl['channel_title']), 'contentDetails': {'videoId': v}} for v in rows])
        return 200, body

    def yt_search(self, p):
        words = p.get('q', '').lower().split()
        hits = [k for k, v in VIDEOS.items() if words and all(w in v[0].lower() for w in words)]
        rows, body = page(hits, p)
        body.update(kind='youtube#searchListResponse', items=[
            {'id': {'kind': 'youtube#video', 'videoId': v}, 'snippet': self.snippet(VIDEOS[v][0], v)} for v in rows])
        return 200, body

    def yt_videos(self, p):
        ids = [v for v in p.get('id', '').split(',') if v in VIDEOS]
        return 200, {'kind': 'youtube#videoListResponse', 'items': [
            {'id': v, 'snippet': self.snippet(VIDEOS[v][0], v), 'contentDetails': {'duration': iso_duration(VIDEOS[v][1])}} for v in ids]}

    # --- the store page: the version stands in the 7th ".htlgb" element, as on the real page
    def store(self, p):
        if p.get('id') != SEED['package']:
            return 404, '<html><body>not found</body></html>'
        facts = ['2019-01-01', '1,000+', '10M', 'Android 5.0', 'Everyone', 'Callevex', SEED['version']]
        cells = ''.join(f'<div class="hAyfc"><span class="htlgb">{f}</span></div>' for f in facts)
        return 200, f'<html><body>{cells}</body></html>'

    # --- stream pages, for the extractor stand-in
    def video_info(self, p):
        v = p.get('video_id')
        if v not in VIDEOS:
            return 404, {'error': 'unknown video'}
        streams = [{'itag': 140, 'ext': 'm4a', 'height': -1}, {'itag': 18, 'ext': 'mp4', 'height': 360}]
        return 200, {'title': VIDEOS[v][0], 'streams': [dict(s, url=f'{self.base()}/stream/{v}/{s["itag"]}.{s["ext"]}') for s in streams]}


ROUTES = {
    '/config.php': Handler.config, '/getChannelID/get_channel.php': Handler.channels,
    '/PlayList/getPlayList/': Handler.get_playlist, '/PlayList/getPlayListItem/': Handler.get_playlist_item,
    '/PlayList/Recommend/': Handler.recommend, '/PlayList/Share/': Handler.share, '/ad/getBanner/': Handler.banner,
    '/youtube/v3/playlists': Handler.yt_playlists, '/youtube/v3/playlistItems': Handler.yt_playlist_items,
    '/youtube/v3/search': Handler.yt_search, '/youtube/v3/videos': Handler.yt_videos,
    '/store/apps/details': Handler.store, '/get_video_info': Handler.video_info,
}

if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 18089
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print(f'stub server on http://127.0.0.1:{port}', flush=True)
    server.serve_forever()
