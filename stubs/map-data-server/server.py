#!/usr/bin/env python3
"""Stand-in for the indoor-map SDK's data server (the SDK maker's cloud, not to be had here).

Serves the plain data files in data/ (one solution, one venue, one building with two floors,
locations with categories, a routing graph) at the paths the SDK's loaders ask for, and answers
route requests by a shortest-path search on the served graph. The app reaches it through the
manifest meta-data quadarix_gateway. Start: python3 stubs/map-data-server/server.py [port]
(default 8091); stop it by its process id.
"""
import heapq
import json
import math
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
# sync/<name> answers with data/<file>.json; the data set body is read both as the data set
# and as the manifest of resources to cache.
SYNC = {"solutions": "solution", "appconfig": "appconfig", "venues": "venues", "buildings": "buildings",
        "categories": "categories", "appuserroles": "appuserroles", "locations": "locations",
        "graph": "graph", "routelayer": "routelayer", "dataset": "dataset"}


def load(name):
    with open(os.path.join(DATA, name + ".json")) as f:
        return json.load(f)


def with_venue(items, venue_id, key):
    return [i for i in items if venue_id is None or i.get(key) in (None, venue_id)]


def sync(name, query):
    solution = load("solution")
    if query.get("solutionId") != solution["id"]:
        return 404, {"error": "unknown solution"}
    body = load(SYNC[name])
    venue = query.get("venueId")
    if name == "buildings":
        body = with_venue(body, venue, "venueId")
    elif name == "locations":
        body = [l for l in body if venue is None or l["properties"].get("venue") == venue]
    return 200, body


def metres(a, b):
    """Distance in metres between two (lat, lng) pairs."""
    dy = (a[0] - b[0]) * 111320.0
    dx = (a[1] - b[1]) * 111320.0 * math.cos(math.radians((a[0] + b[0]) / 2))
    return math.hypot(dx, dy)


def directions(graph_id, query):
    """The shortest way on the served graph between the nodes nearest to origin and destination."""
    graph = next((g for g in load("graph") if g["graphId"].lower() == graph_id.lower()), None)
    if graph is None:
        return 404, {"status": "NOT_FOUND", "error_message": "unknown graph " + graph_id}
    nodes = [(n[0] / 1e7, n[1] / 1e7, n[2]) for n in graph["nodeData"]]
    highways = graph["edgeMapping"]["values"][graph["edgeMapping"]["properties"].index("highway")]
    avoid = set(filter(None, query.get("avoid", "").split(",")))
    links = {i: [] for i in range(len(nodes))}
    for (a, b), values in graph["edgeData"]:
        highway = highways[values[2]]
        if highway in avoid:
            continue
        cost = values[0] / 1000.0 + values[3]
        links[a].append((b, cost, highway, values[0] / 1000.0))
        links[b].append((a, cost, highway, values[0] / 1000.0))

    def nearest(param):
        lat, lng, level = (float(v) for v in query[param].split(","))
        on_level = [i for i, n in enumerate(nodes) if n[2] == round(level)] or range(len(nodes))
        return min(on_level, key=lambda i: metres(nodes[i], (lat, lng))), (lat, lng, round(level))

    start, origin = nearest("origin")
    end, destination = nearest("destination")
    best, previous, queue = {start: 0.0}, {}, [(0.0, start)]
    while queue:
        cost, node = heapq.heappop(queue)
        if node == end or cost > best.get(node, math.inf):
            continue
        for other, step, highway, length in links[node]:
            if cost + step < best.get(other, math.inf):
                best[other] = cost + step
                previous[other] = (node, highway, length)
                heapq.heappush(queue, (cost + step, other))
    if end not in best:
        return 200, {"status": "ZERO_RESULTS", "error_message": "no way between the points", "routes": []}
    hops = []
    node = end
    while node != start:
        before, highway, length = previous[node]
        hops.insert(0, (before, node, highway, length))
        node = before
    return 200, {"status": "OK", "routes": [route(nodes, hops, origin, destination)]}


def coordinate(lat, lng, level):
    """A point of the route; its floor goes by the building floor's name, as the floors are shown."""
    names = {f["floorIndex"]: f["name"] for b in load("buildings") for f in b["floors"].values()}
    return {"lat": lat, "lng": lng, "zLevel": level, "floor_name": names.get(level, str(level))}


def route(nodes, hops, origin, destination):
    """One step per hop; a change of floor starts a new leg, so that each leg ends on its floor."""
    legs, steps = [], []
    points = [origin] + [nodes[h[1]] for h in hops] + [destination]
    walk = [(origin, nodes[hops[0][0]] if hops else destination, "footway", None)]
    walk += [(nodes[a], nodes[b], highway, length) for a, b, highway, length in hops]
    if hops:
        walk.append((nodes[hops[-1][1]], destination, "footway", None))
    for a, b, highway, length in walk:
        if a[2] != b[2] and steps:
            legs.append(leg(steps))
            steps = []
        if length is None:
            length = metres(a, b)
        steps.append({"distance": {"value": round(length, 1), "text": "%d m" % round(length)},
                      "duration": {"value": round(length / 1.3), "text": "%d s" % round(length / 1.3)},
                      "start_location": coordinate(*a), "end_location": coordinate(*b),
                      "geometry": [coordinate(*a), coordinate(*b)], "highway": highway,
                      "maneuver": "straight", "travel_mode": "WALKING",
                      "html_instructions": "Take the " + highway if highway != "footway" else "Walk on"})
    if steps:
        legs.append(leg(steps))
    lats, lngs = [p[0] for p in points], [p[1] for p in points]
    return {"legs": legs, "summary": "", "copyrights": "", "warnings": [],
            "bounds": {"southwest": {"lat": min(lats), "lng": min(lngs)},
                       "northeast": {"lat": max(lats), "lng": max(lngs)}}}


def leg(steps):
    distance = sum(s["distance"]["value"] for s in steps)
    duration = sum(s["duration"]["value"] for s in steps)
    return {"distance": {"value": round(distance, 1), "text": "%d m" % round(distance)},
            "duration": {"value": duration, "text": "%d s" % duration},
            "start_location": steps[0]["start_location"], "end_location": steps[-1]["end_location"],
            "start_address": "", "end_address": "", "steps": steps}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        parts = [p for p in url.path.split("/") if p]
        if len(parts) == 2 and parts[0] == "sync" and parts[1] in SYNC:
            status, body = sync(parts[1], query)
        elif len(parts) == 4 and parts[1:3] == ["api", "directions"] and parts[0] == load("solution")["id"]:
            status, body = directions(parts[3], query)
        else:
            status, body = 404, {"error": "not found"}
        data = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8091
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
