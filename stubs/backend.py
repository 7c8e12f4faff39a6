#!/usr/bin/env python3
"""Stand-in for the VPN app's backend (vpn-sso and vpn-bss), with its SMS sender, which prints
each code as `SMS <tel> <code>`, and WeChat Pay, which never confirms a payment.
Clients reach it through the HTTP proxy setting, so a request line holds the whole URL; it routes
on the path. State is kept in memory; stubs/data.json gives the packages, lines, coupons, notices,
the serve account's settings and the demo user.
Start: python3 stubs/backend.py [port]   (8808 by default)"""
import email.parser
import email.policy
import itertools
import json
import os
import random
import secrets
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data.json')))
ids = itertools.count(1)
lock = threading.Lock()
users, tokens, codes, referrals, reports, bills = {}, {}, {}, {}, {}, {}
ROUTES = {}


class Fail(Exception):
    def __init__(self, code, text):
        super().__init__(text)
        self.code = code


def route(method, path, auth=True):
    def add(f):
        ROUTES[method, path] = f, auth
        return f
    return add


def new_id():
    return str(next(ids))


def find(items, key, value, code=400, what='item'):
    for item in items:
        if str(item[key]) == str(value):
            return item
    raise Fail(code, 'unknown ' + what)


def profile(u):
    return {k: u[k] for k in ('account', 'name', 'tel')}


def sign_in(h, u):
    token = secrets.token_hex(16)
    tokens[token] = u['account']
    h.token = token
    return profile(u)


def check_code(tel, code):
    if not code or codes.get(tel) != code:
        raise Fail(400, 'wrong verify code')


def register(d):
    if d['account'] in users:
        raise Fail(409, 'account taken')
    upline = d.get('upLineReferralCode')
    if upline and upline not in referrals:
        raise Fail(400, 'unknown referral code')
    u = dict(account=d['account'], name=d.get('name'), tel=d['tel'], password=d['password'],
             upline=referrals.get(upline), codes=[], devices={}, notices=[], serveId=new_id(),
             port=DATA['serve']['firstPort'] + len(users), servePassword=secrets.token_hex(6),
             coupons=[dict(c, id=new_id(), used=False) for c in DATA['coupons']])
    users[u['account']] = u
    return u


@route('GET', 'sso/verify/send', auth=False)
def verify_send(h):
    tel = h.q['telNumber']
    if h.q.get('resetFlag'):
        find(users.values(), 'tel', tel, 404, 'user')
    codes[tel] = '%06d' % random.randrange(10 ** 6)
    print('SMS', tel, codes[tel], flush=True)
    return 'sent'


@route('POST', 'sso/user', auth=False)
def register_call(h):
    check_code(h.data['tel'], h.data.get('verifyCode'))
    return sign_in(h, register(h.data))


@route('POST', 'sso/user/login', auth=False)
def login(h):
    u = users.get(h.data.get('account'))
    if not u or u['password'] != h.data.get('password'):
        raise Fail(401, 'wrong account or password')
    return sign_in(h, u)


@route('PUT', 'sso/user/reset', auth=False)
def reset_password(h):
    check_code(h.data['telNumber'], h.data.get('verifyCode'))
    find(users.values(), 'tel', h.data['telNumber'], 404, 'user')['password'] = h.data['newPassword']
    return 'ok'


@route('PUT', 'sso/user/token')
def update_password(h):
    h.user['password'] = h.data['password']
    return profile(h.user)


@route('GET', 'sso/user/token')
def user_code(h):
    return {'account': h.user['account'], 'referralCode': (h.user['codes'] or [''])[-1]}


@route('GET', 'sso/referral-code/generate')
def generate_code(h):
    code = secrets.token_hex(4).upper()
    referrals[code] = h.user['account']
    h.user['codes'].append(code)
    return {'referralCode': code, 'type': h.q.get('type')}


@route('GET', 'sso/referral-settle-accounts/user-id')
def agent_money(h):
    down = {a for a, u in users.items() if u['upline'] == h.user['account']}
    return {'userCount': len(down), 'totalPrices': sum(b['totalPrices'] for b in bills.values() if b['account'] in down)}


@route('POST', 'bss/client-device/add')
def add_device(h):
    if any(d['deviceId'] == h.data['deviceId'] for u in users.values() for d in u['devices'].values()):
        raise Fail(409, 'device already bound')
    i = new_id()
    h.user['devices'][i] = {'id': i, 'deviceId': h.data['deviceId'], 'deviceName': h.data.get('deviceName')}
    return {'message': 'bound'}


@route('GET', 'bss/client-device/user-id')
def devices(h):
    return list(h.user['devices'].values())


@route('DELETE', 'bss/client-device')
def unbind_device(h):
    if h.user['devices'].pop(h.q.get('clientDeviceId'), None) is None:
        raise Fail(404, 'no such device')
    return {'message': 'unbound'}


@route('GET', 'bss/price-packages/region', auth=False)
def packages(h):
    return DATA['packages'].get(h.q.get('region'), [])


@route('GET', 'bss/coupons')
def coupons(h):
    return [{k: c[k] for k in ('id', 'name', 'price')} for c in h.user['coupons'] if not c['used']]


@route('GET', 'bss/region-configs', auth=False)
def lines(h):
    return [{'id': l['id'], 'name': l['name']} for l in DATA['lines']]


@route('POST', 'bss/report-message')
def report(h):
    i = new_id()
    reports[i] = {'account': h.user['account'], 'message': h.data.get('reportMessage'), 'images': []}
    return {'id': i}


@route('POST', 'bss/report-message/image')
def report_image(h):
    r = reports.get(h.q.get('reportId'))
    if not r:
        raise Fail(404, 'no such report')
    head = b'Content-Type: ' + h.headers['Content-Type'].encode() + b'\r\n\r\n'
    form = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(head + h.raw)
    for part in form.iter_parts():
        if part.get_param('name', header='content-disposition') == 'image':
            data = part.get_payload(decode=True)
            if part.get_content_maintype() == 'multipart':  # OkHttp's parts say so; the parser keeps their last CRLF
                data = data[:-2]
            r['images'].append((part.get_filename(), data))
    return str(len(r['images']))


@route('POST', 'bss/bill')
def create_bill(h):
    d, u = h.data, h.user
    package = find([p for ps in DATA['packages'].values() for p in ps], 'id', d['pricePackageId'], what='package')
    find(DATA['lines'], 'id', d['regionConfigId'], what='line')
    if str(d.get('serveId')) != u['serveId']:
        raise Fail(400, 'unknown serve account')
    coupon = None
    if d.get('couponId'):
        coupon = find([c for c in u['coupons'] if not c['used']], 'id', d['couponId'], what='coupon')
    total = package['price'] * d['pricePackageNum'] - (coupon['price'] if coupon else 0)
    if d['pricePackageNum'] < 1 or d['totalPrices'] != total:
        raise Fail(400, 'totalPrices should be %d' % total)
    if coupon:
        coupon['used'] = True
    b = dict(id=new_id(), account=u['account'], pricePackageId=package['id'], pricePackageNum=d['pricePackageNum'],
             totalPrices=total, status='UNPAID', line=d['regionConfigId'])
    bills[b['id']] = b
    u['notices'].append('bill %s UNPAID %d' % (b['id'], total))
    return {k: b[k] for k in ('id', 'totalPrices', 'status')}


def own_bills(u):
    return [b for b in bills.values() if b['account'] == u['account']]


@route('GET', 'bss/bill/payment')
def payment(h):
    # WeChat Pay's stand-in confirms nothing, whatever the client reports: the bill stays as it is.
    b = find(own_bills(h.user), 'id', h.q.get('billId'), 404, 'bill')
    return {'billId': b['id'], 'status': b['status']}


@route('GET', 'bss/bills/user-id')
def history(h):
    keys = ('id', 'pricePackageId', 'pricePackageNum', 'totalPrices', 'status')
    return [{k: b[k] for k in keys} for b in own_bills(h.user)]


@route('GET', 'bss/serve-account/v2')
def serve_account(h):
    u, mine = h.user, own_bills(h.user)
    line = find(DATA['lines'], 'id', mine[-1]['line']) if mine else DATA['lines'][0]
    s = DATA['serve']
    return dict(id=u['serveId'], host=line['host'], port=u['port'], password=u['servePassword'],
                method=s['method'], protocol=s['protocol'], obfs=s['obfs'])


@route('GET', 'bss/notices/user')
def notices(h):
    return h.user['notices']


@route('GET', 'bss/notices/global', auth=False)
def notices_global(h):
    return DATA['notices']


class Handler(BaseHTTPRequestHandler):
    def serve(self):
        url = urlsplit(self.path)
        self.q = {k: v[-1] for k, v in parse_qs(url.query).items()}
        self.raw = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        self.token = None
        with lock:
            try:
                f, auth = ROUTES.get((self.command, url.path.removeprefix('/ego/vpn-')), (None, False))
                if not f:
                    raise Fail(404, 'no such call')
                bearer = self.headers.get('Authorization', '')
                self.user = users.get(tokens.get(bearer[7:])) if bearer.startswith('Bearer ') else None
                if auth and not self.user:
                    raise Fail(401, 'sign in first')
                is_json = 'json' in self.headers.get('Content-Type', '')
                self.data = json.loads(self.raw) if is_json and self.raw else {}
                result = f(self)
                text = isinstance(result, str)
                code, body = 200, result if text else json.dumps(result)
            except Fail as e:
                code, body, text = e.code, str(e), True
            except (KeyError, ValueError, TypeError) as e:
                code, body, text = 400, 'bad request: %r' % e, True
        self.send_response(code)
        self.send_header('Content-Type', 'text/plain' if text else 'application/json')
        if self.token:
            self.send_header('Authorization', self.token)
        self.send_header('Content-Length', str(len(body.encode())))
        self.end_headers()
        self.wfile.write(body.encode())

    do_GET = do_POST = do_PUT = do_DELETE = serve


if __name__ == '__main__':
    register(DATA['demo'])
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8808
    print('backend stand-in on port', port, flush=True)
    ThreadingHTTPServer(('127.0.0.1', port), Handler).serve_forever()
