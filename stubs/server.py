#!/usr/bin/env python3
"""Stand-in for the game's server (its real backend cannot be had here). Plain HTTP + JSON on
127.0.0.1, Python 3 standard library only, all state in memory and lost on exit.

    python3 stubs/server.py [port]        (default 8080; 0 picks a free port)

It prints the port it listens on, and each OTP it "sends" (the SMS stand-in) as
"OTP for <mobile>: <otp>". Payments are a billing stand-in: payment/confirm answers unpaid until
POST stub/mark-paid {order_id}, which only tests and the README call. POST stub/declare-result
{game_id, number} settles a game's bets at its rate; POST stub/notify {title, message} adds a
notification for every user."""
import json
import secrets
import sys
import threading
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

LOCK = threading.Lock()
GAMES = [
    {"id": 1, "name": "Delhi Bazar", "open_time": "02:00 PM", "close_time": "03:00 PM", "rate": 90},
    {"id": 2, "name": "Shri Ganesh", "open_time": "04:00 PM", "close_time": "04:40 PM", "rate": 90},
    {"id": 3, "name": "Faridabad", "open_time": "05:30 PM", "close_time": "06:00 PM", "rate": 95},
    {"id": 4, "name": "Ghaziabad", "open_time": "08:00 PM", "close_time": "08:50 PM", "rate": 95},
    {"id": 5, "name": "Gali", "open_time": "10:30 PM", "close_time": "11:20 PM", "rate": 90},
    {"id": 6, "name": "Disawar", "open_time": "03:00 AM", "close_time": "05:00 AM", "rate": 95},
]
users = {}          # mobile -> user
otps = {}           # mobile -> otp
tokens = {}         # token -> mobile
orders = {}         # order_id -> order
results = []        # {game_id, game_name, result, date}
notifications = []  # {id, title, message, created_at}
counter = [0]


class Refused(Exception):
    def __init__(self, status, message):
        super().__init__(message)
        self.status = status


def next_id():
    counter[0] += 1
    return counter[0]


def now():
    return datetime.now().strftime("%Y-%m-%d %H:%M:%S")


def today():
    return datetime.now().strftime("%Y-%m-%d")


def game(game_id):
    for g in GAMES:
        if g["id"] == game_id:
            return g
    raise Refused(404, "Unknown game")


def positive_int(value, what="amount"):
    try:
        n = int(value)
    except (TypeError, ValueError):
        n = 0
    if n <= 0:
        raise Refused(400, f"Enter an {what} above 0")
    return n


def record(user, kind, amount, description):
    user["transactions"].append({"id": next_id(), "type": kind, "amount": amount,
                                 "description": description, "created_at": now()})


def profile(user):
    return {"customer_id": "CX%010d" % user["id"], "name": user["name"], "mobile": user["mobile"],
            "wallet_amount": user["wallet"]}


def newest_first(rows):
    return list(reversed(rows))


# ── public calls ────────────────────────────────────────────────────────────
def send_otp(body, _):
    mobile = str(body.get("mobile", ""))
    if mobile not in users:
        raise Refused(404, "No account for this mobile number, please register")
    otp = "%06d" % secrets.randbelow(1000000)
    otps[mobile] = otp
    print(f"OTP for {mobile}: {otp}", flush=True)
    return {"message": f"OTP sent to +91 {mobile}"}


def check_otp(mobile, otp):
    if mobile not in users:
        raise Refused(404, "No account for this mobile number")
    if not otp or otps.get(mobile) != otp:
        raise Refused(400, "Invalid OTP")
    del otps[mobile]


def verify_otp(body, _):
    mobile = str(body.get("mobile", ""))
    check_otp(mobile, str(body.get("otp", "")))
    token = secrets.token_hex(16)
    tokens[token] = mobile
    return {"message": "Login successful", "token": token}


def register(body, _):
    name, mobile, password = (str(body.get(k, "")).strip() for k in ("name", "mobile", "password"))
    if not name or not password:
        raise Refused(400, "Name and password are required")
    if len(mobile) != 10 or not mobile.isdigit():
        raise Refused(400, "Enter a valid 10-digit number")
    if mobile in users:
        raise Refused(409, "This mobile number is already registered")
    users[mobile] = {"id": len(users) + 1, "name": name, "mobile": mobile, "password": password,
                     "wallet": 0, "bets": [], "transactions": [], "winnings": [],
                     "withdrawals": [], "bank": None}
    return {"message": "Registration successful"}


def reset_password(body, _):
    mobile = str(body.get("mobile", ""))
    password = str(body.get("password", ""))
    check_otp(mobile, str(body.get("otp", "")))
    if not password:
        raise Refused(400, "Enter a new password")
    users[mobile]["password"] = password
    return {"message": "Password changed"}


def list_games(_, __):
    done = {r["game_id"]: r["result"] for r in results if r["date"] == today()}
    return {"data": [{**{k: g[k] for k in ("id", "name", "open_time", "close_time")},
                      "result": done.get(g["id"])} for g in GAMES]}


def list_results(_, __):
    done = {r["game_id"]: r["result"] for r in results if r["date"] == today()}
    return {"data": [{"game_name": g["name"], "result": done.get(g["id"]), "date": today()} for g in GAMES]}


def chart(_, __):
    return {"data": [{k: r[k] for k in ("game_name", "result", "date")} for r in newest_first(results)]}


def game_rates(_, __):
    return {"data": [{"name": g["name"], "rate": g["rate"]} for g in GAMES]}


# ── user calls ──────────────────────────────────────────────────────────────
def get_profile(_, user):
    return {"data": profile(user)}


def place_bets(body, user):
    g = game(body.get("game_id"))
    bets = body.get("bets") or []
    if not bets:
        raise Refused(400, "Add at least one bet")
    rows = []
    for b in bets:
        number = str(b.get("number", ""))
        if len(number) != 2 or not number.isdigit():
            raise Refused(400, "Numbers go from 00 to 99")
        rows.append((number, positive_int(b.get("amount"))))
    total = sum(a for _, a in rows)
    if total > user["wallet"]:
        raise Refused(400, "Insufficient wallet balance")
    user["wallet"] -= total
    for number, amount in rows:
        user["bets"].append({"id": next_id(), "game_id": g["id"], "game_name": g["name"], "number": number,
                             "amount": amount, "status": "pending", "created_at": now()})
    record(user, "debit", total, f"Bet on {g['name']}: " + ", ".join(n for n, _ in rows))
    return {"message": f"{len(rows)} bet(s) placed", "balance": user["wallet"]}


def get_bets(_, user):
    return {"data": newest_first(user["bets"])}


def get_transactions(_, user):
    return {"data": newest_first(user["transactions"])}


def get_winnings(_, user):
    return {"data": newest_first(user["winnings"])}


def get_notifications(_, __):
    return {"data": newest_first(notifications)}


def create_payment(body, user):
    amount = positive_int(body.get("value"))
    order_id = "ORD%06d" % next_id()
    orders[order_id] = {"mobile": user["mobile"], "amount": amount, "paid": False, "credited": False}
    link = f"upi://pay?pa=sethgmatka@upi&pn=Seth%20G%20Matka&am={amount}&tr={order_id}&cu=INR"
    return {"message": "Payment created", "data": {
        "order_id": order_id, "amount": str(amount), "payment_url": f"http://127.0.0.1/pay/{order_id}",
        "bhim_link": link, "paytm_link": link.replace("upi://", "paytmmp://"), "qr_type": "upi"}}


def confirm_payment(body, user):
    order = orders.get(str(body.get("order_id", "")))
    if order is None or order["mobile"] != user["mobile"]:
        return {"success": False, "message": "Unknown order"}
    if not order["paid"]:
        return {"success": False, "message": "Payment not received yet"}
    if order["credited"]:
        return {"message": "Payment already credited", "balance": user["wallet"]}
    order["credited"] = True
    user["wallet"] += order["amount"]
    record(user, "credit", order["amount"], "Added by UPI")
    return {"message": "Payment successful", "balance": user["wallet"]}


def request_withdrawal(body, user):
    amount = positive_int(body.get("amount"))
    if not user["bank"]:
        raise Refused(400, "Add your bank details first")
    if amount > user["wallet"]:
        raise Refused(400, "Insufficient wallet balance")
    user["wallet"] -= amount
    user["withdrawals"].append({"id": next_id(), "amount": amount, "status": "pending", "created_at": now()})
    record(user, "debit", amount, "Withdrawal request")
    return {"message": "Withdrawal requested", "balance": user["wallet"]}


def get_withdrawals(_, user):
    return {"data": newest_first(user["withdrawals"])}


def get_bank(_, user):
    return {"message": "Bank details" if user["bank"] else "No bank details saved", "data": user["bank"]}


def save_bank(body, user):
    bank = {k: str(body.get(k, "")).strip() for k in ("account_holder", "account_number", "ifsc")}
    if not all(bank.values()):
        raise Refused(400, "All fields are required")
    user["bank"] = bank
    return {"message": "Bank details saved"}


# ── calls of the tests and the README only ─────────────────────────────────
def mark_paid(body, _):
    order = orders.get(str(body.get("order_id", "")))
    if order is None:
        raise Refused(404, "Unknown order")
    order["paid"] = True
    return {"message": "Order marked paid"}


def declare_result(body, _):
    g = game(body.get("game_id"))
    number = str(body.get("number", ""))
    if len(number) != 2 or not number.isdigit():
        raise Refused(400, "Numbers go from 00 to 99")
    results.append({"game_id": g["id"], "game_name": g["name"], "result": number, "date": today()})
    for user in users.values():
        for bet in user["bets"]:
            if bet["game_id"] != g["id"] or bet["status"] != "pending":
                continue
            bet["status"] = "won" if bet["number"] == number else "lost"
            if bet["status"] == "won":
                win = bet["amount"] * g["rate"]
                user["wallet"] += win
                user["winnings"].append({"id": next_id(), "game_name": g["name"], "number": number,
                                         "amount": bet["amount"], "win_amount": win, "created_at": now()})
                record(user, "credit", win, f"Winning on {g['name']} ({number})")
    return {"message": f"Result {number} declared for {g['name']}"}


def notify(body, _):
    title, message = str(body.get("title", "")), str(body.get("message", ""))
    if not title or not message:
        raise Refused(400, "Title and message are required")
    notifications.append({"id": next_id(), "title": title, "message": message, "created_at": now()})
    return {"message": "Notification sent"}


PUBLIC = {
    ("POST", "/auth/send-otp"): send_otp, ("POST", "/auth/verify-otp"): verify_otp,
    ("POST", "/auth/register"): register, ("POST", "/auth/reset-password"): reset_password,
    ("GET", "/games"): list_games, ("GET", "/results"): list_results, ("GET", "/chart"): chart,
    ("GET", "/game-rates"): game_rates,
    ("POST", "/stub/mark-paid"): mark_paid, ("POST", "/stub/declare-result"): declare_result,
    ("POST", "/stub/notify"): notify,
}
USER = {
    ("GET", "/user/profile"): get_profile, ("POST", "/bets"): place_bets, ("GET", "/bets"): get_bets,
    ("GET", "/transactions"): get_transactions, ("GET", "/winnings"): get_winnings,
    ("GET", "/notifications"): get_notifications,
    ("POST", "/payment/create"): create_payment, ("POST", "/payment/confirm"): confirm_payment,
    ("POST", "/withdrawals"): request_withdrawal, ("GET", "/withdrawals"): get_withdrawals,
    ("GET", "/bank-details"): get_bank, ("POST", "/bank-details"): save_bank,
}


class Handler(BaseHTTPRequestHandler):
    def answer(self, method):
        key = (method, self.path.split("?")[0].rstrip("/"))
        status, reply = 200, None
        try:
            length = int(self.headers.get("Content-Length") or 0)
            body = json.loads(self.rfile.read(length) or b"{}") if length else {}
            if not isinstance(body, dict):
                raise Refused(400, "Expected a JSON object")
            with LOCK:
                if key in PUBLIC:
                    reply = PUBLIC[key](body, None)
                elif key in USER:
                    auth = self.headers.get("Authorization") or ""
                    mobile = tokens.get(auth[7:] if auth.startswith("Bearer ") else "")
                    if mobile is None:
                        raise Refused(401, "Invalid or expired token, please log in again")
                    reply = USER[key](body, users[mobile])
                else:
                    raise Refused(404, "Not found")
        except Refused as e:
            status, reply = e.status, {"success": False, "message": str(e)}
        except ValueError:
            status, reply = 400, {"success": False, "message": "Invalid JSON"}
        reply = {"success": True, "message": "OK", **reply}
        data = json.dumps(reply).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self.answer("GET")

    def do_POST(self):
        self.answer("POST")

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8080), Handler)
    print(f"Listening on http://127.0.0.1:{server.server_address[1]}/", flush=True)
    server.serve_forever()
