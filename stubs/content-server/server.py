#!/usr/bin/env python3
"""Stand-in for the site's content server (the Tordelor server, which can't be had here).

Serves the sites in data/ over HTTP on this machine for the app's start and tests:
  <site>/tordelor/hello.json, sites.json, menus.json, site_config.json, locate_site.json (the site nearest to the
  query's _renvitro_lat/_renvitro_lon, of the sites that sites.json places) (JSON envelopes:
  {"command": ..., the API state hashes, "response": ...}), device_register.json and
  device_unregister.json (keep the device tokens in memory, per site; a registration's token and messaging_url
  ask messages.json, the Communicate messages of data/messages.json in the device's channels of
  data/subscriptions.json that are running now; subscriptions.json lists those channels), /login (a form that checks
  data/users.json and keeps a session cookie; _kgologin_action=logout ends the session; a returnURL
  in the app's scheme gets a one-time token (a sign-out's: _kgologin_action=logout), which the app's login request, /login?token=... (or POSTed as its form), trades
  for a JSON login result with the account's settings of data/accounts.json, the session and the app's scheme as returnUrl; the
  app's logout request, _kgologin_action=logout POSTed or with the app's _renvitro_capabilities, gets a
  JSON logout result; login_token.json gives the signed-in user a token login URL, whose token the
  app's opt-in keeps and which stays good) and the plain pages of data/pages (/account only signed in: else a redirect
  to the login; /private only with HTTP Basic credentials of data/users.json: else a 401 with a
  WWW-Authenticate challenge; a module's page <module>/page?relativePath=... shows the module's page with that path).
A site is served under its "path" in data/sites.json ("" for the first). In the data files
{site} stands for the site's own URL and {server} for this server's, both as the request's Host
names them. Each request is logged: method, path, query and body (a file request also its app headers and session user).

    python3 stubs/content-server/server.py [--port 8080] [--broken hello,menus,...] [--login-required] [--no-badges]

--broken NAMES answers those endpoints with 404 and no body (NAME=error: with an error envelope),
to try the app's error paths. --no-badges has the user menu say showUnreadMessageCountBadges false.
"""
import argparse
import base64
import builtins
import datetime
import hashlib
import html
import json
import math
import mimetypes
import os
import secrets
import sys
import threading
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, urlsplit

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
APP_SCHEME = "welbemex.tordelor://"
ENDPOINTS = ("hello", "sites", "menus", "site_config", "device_register", "device_unregister", "messages",
             "subscriptions", "locate_site")


_print_lock = threading.Lock()


def print(*args, **kwargs):
    """Prints a log line whole: the request threads' lines never run into each other (tests read them by line)."""
    with _print_lock:
        builtins.print(*args, **kwargs)


def read(name):
    with open(os.path.join(DATA, name), encoding="utf-8") as f:
        return f.read()


def digest(value):
    return hashlib.sha1(json.dumps(value, sort_keys=True).encode()).hexdigest()[:12]


class Server(ThreadingHTTPServer):
    daemon_threads = True

    def __init__(self, address, broken, login_required=False):
        super().__init__(address, Handler)
        self.broken = broken
        self.login_required = login_required
        self.devices = {}   # device_id -> {"pass_key", "device_token", "app_id", "site"}
        self.sessions = {}  # session id -> user name
        self.tokens = {}    # one-time login token -> user name, for the app's login request
        self.kept_tokens = {}  # login_token.json's tokens -> user name, which the app keeps for later logins


class Handler(BaseHTTPRequestHandler):
    server_version = "ContentServerStandIn/1"

    # -- request plumbing ---------------------------------------------------------------------
    def do_GET(self):
        self.handle_request(b"")

    def do_POST(self):
        self.handle_request(self.rfile.read(int(self.headers.get("Content-Length") or 0)))

    def log_message(self, fmt, *args):
        pass

    def handle_request(self, body):
        url = urlsplit(self.path)
        self.query = {k: v[-1] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        self.form = {k: v[-1] for k, v in parse_qs(body.decode("utf-8", "replace")).items()}
        print(f"{self.command} {url.path} query={url.query or '-'} body={body.decode('utf-8', 'replace') or '-'}",
              flush=True)
        self.server_url = "http://" + (self.headers.get("Host") or "localhost:%d" % self.server.server_port)
        sites = self.load("sites.json")
        # The longest site path that prefixes the request path is the site asked for.
        key, site = max(((k, s) for k, s in sites["sites"].items()
                         if url.path == s["path"] or url.path.startswith(s["path"] + "/")),
                        key=lambda ks: len(ks[1]["path"]))
        self.site_key, self.site = key, site
        self.site_url = self.server_url + site["path"]
        rest = url.path[len(site["path"]):] or "/"
        if rest.startswith("/tordelor/") and rest.endswith(".json"):
            name = rest[len("/tordelor/"):-len(".json")]
            if name in self.server.broken:
                return self.error_envelope(name) if self.server.broken[name] == "error" else self.not_found()
            api = getattr(self, "api_" + name, None)
            return self.not_found() if api is None else api(sites)
        if rest == "/login":
            return self.login()
        if rest.startswith("/files/"):
            return self.file(rest[len("/files/"):])
        if rest.endswith("/page"):
            # A module's inner page, <module>/page?relativePath=/<path>: the map's room booking
            # link rooms/page?relativePath=/book/101 shows the rooms module's page with its path.
            return self.page(rest.strip("/")[:-len("/page")], html.escape(self.query.get("relativePath", "")))
        return self.page(rest.strip("/") or "home")

    def load(self, name, site_key=None, site_url=None):
        """A data file with {site} and {server} replaced by this request's URLs."""
        text = read(name).replace("{server}", self.server_url)
        return json.loads(text.replace("{site}", site_url or getattr(self, "site_url", self.server_url)))

    def send(self, status, content_type, payload, headers=()):
        data = payload.encode() if isinstance(payload, str) else payload
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        for name, value in headers:
            self.send_header(name, value)
        self.end_headers()
        self.wfile.write(data)
        print(f"  -> {status} {content_type} {len(data)} bytes", flush=True)

    def envelope(self, command, response, **extra):
        self.send(200, "application/json", json.dumps(dict(command=command, **extra, response=response)))

    def error_envelope(self, name):
        error = {"code": 500, "title": "Stand-in error", "message": f"{name} is answered with an error"}
        self.send(200, "application/json", json.dumps({"command": name, "error": error}))

    def not_found(self):
        # The API answers a 404 with no body, as a bare JSON server does; pages with HTML.
        api = urlsplit(self.path).path.endswith(".json")
        self.send(404, "text/html; charset=utf-8", "" if api else "<html><body><h1>Not found</h1></body></html>")

    def site_data(self):
        return self.load(os.path.join(self.site_key, "site.json"))

    def session_id(self):
        cookie = self.headers.get("Cookie") or ""
        return dict(p.strip().split("=", 1) for p in cookie.split(";") if "=" in p).get("session")

    def user(self):
        return self.server.sessions.get(self.session_id())

    def basic_user(self):
        """The user that the request's HTTP Basic credentials name, if data/users.json has them."""
        scheme, _, value = (self.headers.get("Authorization") or "").partition(" ")
        name, _, password = base64.b64decode(value).decode().partition(":") if scheme == "Basic" else ("", "", "")
        return name if password and json.loads(read("users.json")).get(name) == password else None

    # -- the API --------------------------------------------------------------------------------
    def api_hello(self, sites):
        data = self.site_data()
        hello = data["hello"]
        hello["rootURL"] = self.site_url
        hello.setdefault("authentication", {})["authenticated"] = self.user() is not None
        if self.server.login_required:  # --login-required: the site asks every user to sign in first
            hello["authentication"]["required"] = True
        user_menu = digest(self.menus().get("user"))
        if "menus" in hello.get("apiEndpoints", {}):
            # The menus' URL names the user menu's state, so the app asks again (its requester reuses a URL's answer).
            hello["apiEndpoints"]["menus"] += "?userMenuAPIState=" + user_menu
        # The API state hashes change with the data that they stand for, so the app refetches
        # the menus and the site config only when those change.
        self.envelope("hello", hello, deployHash=digest(hello),
                      navigationMenuAPIHash=digest(data["menus"].get("navigation")),
                      userMenuAPIHash=user_menu,
                      siteConfigAPIHash=digest(data["site_config"]))

    def api_sites(self, sites):
        response = {"sitegroups": sites["sitegroups"], "sites": {}}
        for key, site in sites["sites"].items():
            url = self.server_url + site["path"]
            hello = self.load(os.path.join(key, "site.json"), site_url=url)["hello"]
            response["sites"][key] = {"title": site["title"], "sitegroup": site["sitegroup"],
                                      "rootURL": url, "homeURL": hello.get("homeURL")}
        self.envelope("sites", response)

    def api_menus(self, sites):
        self.envelope("menus", self.menus())

    def menus(self):
        """The menus as the request's user sees them (the user menu changes with the sign-in)."""
        menus = self.site_data()["menus"]
        user = self.user()
        if user and menus.get("user"):
            menus["user"]["title"] = user
        if self.server.no_badges and menus.get("user"):
            menus["user"]["showUnreadMessageCountBadges"] = False
        # A user-menu link marked "when" shows only signed in ("signedIn") or only signed out.
        for section in (menus.get("user") or {}).get("sections", []):
            section["links"] = [link for link in section["links"]
                                if link.pop("when", "signedIn" if user else "signedOut") == ("signedIn" if user else "signedOut")]
        return menus

    def api_login_token(self, sites):
        # A login token for the signed-in user: the URL of a token login (the app's login request).
        if self.user() is None:
            return self.send(401, "text/plain", "not signed in")
        token = secrets.token_hex(16)
        self.server.kept_tokens[token] = self.user()
        self.send(200, "text/plain", f"{self.site_url}/login?token={token}")

    def api_locate_site(self, sites):
        """The site nearest to the device's position (_renvitro_lat, _renvitro_lon; "@" when the app has none)
        among the sites of sites.json that have a location: a prompt to switch to it and a summary."""
        try:
            lat, lon = float(self.query["_renvitro_lat"]), float(self.query["_renvitro_lon"])
        except (KeyError, ValueError):
            return self.envelope("locatesite", {"prompt": {}, "summary": "No position given"})

        def km(place):  # the great-circle distance
            dlat, dlon = math.radians(place["lat"] - lat), math.radians(place["lon"] - lon)
            a = math.sin(dlat / 2) ** 2 + math.cos(math.radians(lat)) * math.cos(math.radians(place["lat"])) * math.sin(dlon / 2) ** 2
            return 12742 * math.asin(math.sqrt(a))
        key, site = min(((k, s) for k, s in sites["sites"].items() if "location" in s), key=lambda ks: km(ks[1]["location"]))
        url = f"{self.server_url}{site['path']}/home?_renvitro_type=site&_renvitro_siteswitch={key}"
        self.envelope("locatesite", {"prompt": {"title": f"Switch to {site['title']}?", "siteswitch": key, "url": url},
                                     "summary": f"{site['title']} is {km(site['location']):.1f} km away"})

    def api_site_config(self, sites):
        self.envelope("site_config", self.site_data()["site_config"])

    def api_device_register(self, sites):
        q = self.query
        if not q.get("device_token"):
            return self.envelope("register", None, error={"code": 400, "title": "Not registered",
                                                          "message": "device_token is required"})
        device_id, known = q.get("device_id"), self.known_device()
        if known is None:
            # A new device (or one that can't prove its id on this site) gets a new id and pass key.
            device_id, known = str(uuid.uuid4()), {"pass_key": secrets.token_hex(16), "token": secrets.token_hex(16)}
        known.update(device_token=q["device_token"], app_id=q.get("app_id"), site=self.site_key)
        self.server.devices[device_id] = known
        print(f"  stored token for device {device_id} ({len(self.server.devices)} registered)", flush=True)
        self.envelope("register", {"device_id": device_id, "pass_key": known["pass_key"],
                                   "app_id": q.get("app_id"), "target_type": q.get("platform"),
                                   "token": known["token"], "messaging_url": self.site_url + "/tordelor/messages.json"})

    def api_device_unregister(self, sites):
        device_id = self.query.get("device_id")
        if self.known_device() is None:
            return self.envelope("unregister", None, error={"code": 403, "title": "Not unregistered",
                                                            "message": "unknown device_id or pass_key"})
        del self.server.devices[device_id]
        print(f"  removed device {device_id} ({len(self.server.devices)} registered)", flush=True)
        self.envelope("unregister", {"device_id": device_id})

    def known_device(self):
        """The device that the query's device_id and pass_key name, if it registered on this site; else None."""
        known = self.server.devices.get(self.query.get("device_id"))
        if known and known["pass_key"] == self.query.get("pass_key") and known["site"] == self.site_key:
            return known
        return None

    def device_channels(self):
        """The channel ids that the registered device whose token the request bears follows; None if unknown."""
        token = (self.headers.get("Authorization") or "").removeprefix("Bearer ")
        if not any(known.get("token") == token for known in self.server.devices.values()):
            return None
        return [channel["id"] for channel in self.load("subscriptions.json")["data"]]

    def api_messages(self, sites):
        channels = self.device_channels()
        if channels is None:
            return self.send(401, "application/json", json.dumps({"errors": [{"title": "unknown token"}]}))
        now = datetime.datetime.now(datetime.timezone.utc).strftime("%Y-%m-%dT%H:%M:%SZ")
        messages = [m for m in self.load("messages.json")
                    if m["attributes"]["start_at"] <= now < m["attributes"]["end_at"]
                    and any(c["id"] in channels for r in m["relationships"].values() for c in r["data"])]
        self.send(200, "application/json", json.dumps(messages))

    def api_subscriptions(self, sites):
        if self.device_channels() is None:
            return self.send(401, "application/json", json.dumps({"errors": [{"title": "unknown token"}]}))
        data = self.load("subscriptions.json")["data"]
        url = self.site_url + "/tordelor/subscriptions.json"
        self.send(200, "application/json", json.dumps({"data": data, "meta": {"total_count": len(data)},
                                                       "links": {"self": url, "first": url, "last": url}}))

    # -- pages ----------------------------------------------------------------------------------
    def render(self, name, status=200, **values):
        page = read(os.path.join("pages", name + ".html"))
        values = dict(site=self.site_url, server=self.server_url, title=html.escape(self.site["title"]),
                      user=html.escape(self.user() or "not signed in"), **values)
        # The tabs' pages name the signed-in user in their title too (" · alice"), as the app's toolbar shows it.
        values["who"] = html.escape(" · " + self.user()) if self.user() else ""
        for key, value in values.items():
            page = page.replace("{" + key + "}", value)
        self.send(status, "text/html; charset=utf-8", page)

    def page(self, name, path=""):
        if not name.replace("_", "").isalnum() or not os.path.exists(os.path.join(DATA, "pages", name + ".html")):
            return self.not_found()
        if name == "account" and self.user() is None:
            # A page behind the login: the server sends the app to the site's login, then back here.
            return self.redirect(f"{self.site_url}/login?_kgologin_action=login&_kgologin_authority={self.site_key}"
                                 f"&returnURL={quote(self.site_url + '/account', safe='')}")
        if name == "private":
            # A page behind HTTP Basic auth: without known credentials, a 401 with the challenge.
            staff = self.basic_user()
            if staff is None:
                return self.send(401, "text/html; charset=utf-8", "<html><body><h1>Sign-in required</h1></body></html>",
                                 [("WWW-Authenticate", 'Basic realm="Staff pages"')])
            print(f"  basic auth {staff}", flush=True)
            return self.render(name, staff=html.escape(staff))
        if name == "form" and self.command == "POST":
            rows = "".join(f"<li>{html.escape(k)}: {html.escape(v)}</li>" for k, v in self.form.items())
            return self.render("form_sent", fields=rows)
        self.render(name, path=path)

    def file(self, name):
        path = os.path.join(DATA, "files", os.path.basename(name))
        if not os.path.isfile(path):
            return self.not_found()
        # The app's image requests: their app headers, and the user of the session cookie they carry.
        print(f"  headers: X-Tordelor-Navigation-Version={self.headers.get('X-Tordelor-Navigation-Version', '-')}"
              f" User-Agent={self.headers.get('User-Agent', '-')} session={self.user() or '-'}", flush=True)
        with open(path, "rb") as f:
            kind = mimetypes.guess_type(name)[0] or "application/octet-stream"
            self.send(200, kind + ("; charset=utf-8" if kind.startswith("text/") else ""), f.read(),
                      [("Content-Disposition", f'attachment; filename="{os.path.basename(name)}"')])

    def redirect(self, location, headers=()):
        self.send_response(302)
        self.send_header("Location", location)
        for name, value in headers:
            self.send_header(name, value)
        self.send_header("Content-Length", "0")
        self.end_headers()
        print(f"  -> 302 {location}", flush=True)

    def login(self):
        back = self.query.get("returnURL") or self.form.get("returnURL") or self.site_url + "/home"
        # The app's login request posts its login URL's query as a form body: its token or logout are read there too.
        self.ask = {**self.query, **self.form}
        if self.ask.get("_kgologin_action") == "logout":
            # The app's logout request after a sign-out in its pages names the user by the sign-out's token.
            name = self.server.sessions.pop(self.session_id(), None) or self.server.tokens.pop(self.ask.get("token"), None)
            print(f"  signed out {name}", flush=True)
            if "_renvitro_capabilities" in self.query or self.command == "POST":  # the app's own request: a JSON answer
                return self.login_answer(name, "logout")
            if back.startswith(APP_SCHEME) and name:
                # A sign-out in the app's pages: back to the app's scheme as a logout with a one-time
                # token, which the app's own logout request (above) hands in.
                token = secrets.token_hex(16)
                self.server.tokens[token] = name
                # Its own parameters first: the app's login request adds its hello path to the last value.
                head, _, query = back.partition("?")
                back = f"{head}?_kgologin_action=logout&token={token}" + (f"&{query}" if query else "")
            return self.redirect(back, [("Set-Cookie", "session=; Path=/; Max-Age=0")])
        if "token" in self.ask:
            token = self.ask["token"]
            return self.login_answer(self.server.tokens.pop(token, None) or self.server.kept_tokens.get(token))
        if self.command == "POST":
            users = json.loads(read("users.json"))
            name = self.form.get("username", "")
            if users.get(name) is not None and users[name] == self.form.get("password"):
                sid = secrets.token_hex(16)
                self.server.sessions[sid] = name
                print(f"  signed in {name}", flush=True)
                if back.startswith(APP_SCHEME):
                    # A login for the app: back to the app's scheme with a one-time token, which
                    # the app's own login request hands in (login_answer).
                    token = secrets.token_hex(16)
                    self.server.tokens[token] = name
                    back += ("&" if "?" in back else "?") + "token=" + token
                return self.redirect(back, [("Set-Cookie", f"session={sid}; Path=/; HttpOnly")])
            return self.render("login", status=401, message="Wrong user name or password.",
                               query=html.escape(self.path.partition("?")[2]), back=html.escape(back))
        self.render("login", message="Sign-in failed." if self.query.get("failed") else "", query=html.escape(self.path.partition("?")[2]), back=html.escape(back))

    def login_answer(self, name, kind="login"):
        """The answer to the app's login request: the login result in a JSON envelope (the app's
        API parser reads its "response"); a known token signs its user in with a session cookie."""
        result = {"type": kind, "succeeded": name is not None, "authority": self.site_key}
        headers = []
        if kind == "logout":
            result["userId"] = name
            headers.append(("Set-Cookie", "session=; Path=/; Max-Age=0"))
        elif name is not None:
            sid = secrets.token_hex(16)
            self.server.sessions[sid] = name
            headers.append(("Set-Cookie", f"session={sid}; Path=/; HttpOnly"))
            # The account's settings (data/accounts.json), such as its app-lock timeout.
            # returnUrl: where the site's login pages go back to the app (its scheme), unless the request names one.
            back = APP_SCHEME + "login?_kgologin_authority=" + quote(self.site_url + "/login", safe="")
            result.update(self.load("accounts.json").get(name, {}), userId=name, returnUrl=self.ask.get("returnURL", back))
            print(f"  signed in {name} with a token", flush=True)
        self.send(200, "application/json", json.dumps({"command": "login", "response": result}), headers)


def main():
    parser = argparse.ArgumentParser(description="Content-server stand-in")
    parser.add_argument("--port", type=int, default=int(os.environ.get("PORT", 8080)))
    parser.add_argument("--broken", default="", help="endpoints to break: name or name=error, comma separated")
    parser.add_argument("--login-required", action="store_true", help="the sites' hellos require a login")
    parser.add_argument("--no-badges", action="store_true", help="the user menu says showUnreadMessageCountBadges false")
    args = parser.parse_args()
    broken = {}
    for item in filter(None, args.broken.split(",")):
        name, _, how = item.partition("=")
        if name not in ENDPOINTS:
            parser.error(f"unknown endpoint {name}; one of {', '.join(ENDPOINTS)}")
        broken[name] = how or "404"
    server = Server(("127.0.0.1", args.port), broken, args.login_required)
    server.no_badges = args.no_badges
    print(f"content server stand-in on http://localhost:{args.port}/ (data {DATA})", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    sys.exit(main())
