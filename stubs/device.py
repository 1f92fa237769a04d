#!/usr/bin/env python3
# Stand-in for the LED controller hardware ("the device"), for running and testing the
# program without a device. It plays the device side of the link over TCP and/or a
# pseudo-terminal and computes every answer from what it is sent: the identity given on
# the command line, the block sizes read from the device files, and the received bytes.
# Standard library only.
#
#   python3 stubs/device.py 160 1 1 0 --tcp 5023 --state /tmp/device.properties
#   python3 stubs/device.py 44 1 1 0 --serial /dev/ttyUSB42 --state /tmp/device.properties
#
# Prints one line per event on stdout ("ready tcp 5023" once listening). With --state it
# also keeps FILE, in java.util.Properties format, rewritten after every change.
# SIGUSR1 stops or resumes the block acks (zAck), to play a device that stops answering.
import argparse
import errno
import os
import select
import signal
import socket
import sys
import termios
import threading
import time
import traceback
import tty

A9_DELAY = 0.025    # the host sets its a9-wait flag only after writing all of NLED11
BLOCK_GAP = 1.5     # a block receive (upload, preview) ends after this long without bytes
LEGACY_GAP = 1.0    # a legacy image ends after this long without bytes
CONFIG_GAP = 0.1    # type-2 configuration: CS after this long without bytes ...
CS_LATEST = 0.5     # ... but no later than this after the a9 (the host gives up after ~0.75 s)
OTHER_CONFIG_GAP = 0.5  # other configuration receives end after this long without bytes
FRAME_GAP = 0.02    # live bytes come in bursts; a burst is cut into frames of the command-60 size
HANDSHAKE_GAP = 2.0  # a half-done handshake is dropped after this long
ACKS = [True]        # block acks on; SIGUSR1 toggles
BAUDS = {getattr(termios, n): int(n[1:]) for n in dir(termios) if n[0] == 'B' and n[1:].isdigit()}


def jint(text):
    """Like Processing's parseInt: the part before a '.', bad text gives 0."""
    try:
        return int(text.split('.')[0])
    except ValueError:
        return 0


class Device:
    """Identity and the parameters the program reads from the device files."""

    def __init__(self, folder, hw, hw_ver, fw_ver, fw_rev):
        self.identity = bytes([hw, hw_ver, fw_ver, fw_rev])

        def rows(name):
            with open(os.path.join(folder, name)) as f:
                return [line.rstrip('\r\n').split('\t') for line in f]

        # The revision list picks the device file as the program does (files.md 3.1).
        revs = rows(f'{hw}-nled-contr-revs.txt')
        pick = revs[0]
        for i, (ver, rev) in enumerate((jint(r[0]), jint(r[1])) for r in revs):
            if ver == fw_ver and (rev == fw_rev or (i == 0 and rev < fw_rev)):
                pick = revs[i]
                break
        self.file = f'{hw}-{jint(pick[0])}-{jint(pick[1])}-nled-contr.txt'
        lines = rows(self.file)
        col = lambda n: jint(lines[n - 1][1])  # value of line n (counted from 1)
        flag = lambda n: lines[n - 1][1].lower() == 'true'
        self.channels, self.dataspace = col(6), col(7)
        sizes = lines[7]
        self.index_block = jint(sizes[1])
        if len(sizes) >= 4:
            self.hpv_block, self.seq_block = jint(sizes[2]), jint(sizes[3])
        else:
            self.hpv_block = self.seq_block = self.index_block
        self.erase_block = col(9)
        self.linked = flag(11)
        self.basic = col(22)
        # Which devices answer each block with zAck (protocol.md 8.1).
        self.full_ack = hw == 160 or (hw == 148 and fw_ver == 1 and fw_rev >= 5)
        self.legacy_ack = hw == 44 or (hw == 43 and fw_rev >= 5)

    def describe(self):
        return (f'device {self.file} basic={self.basic} index={self.index_block} '
                f'hpv={self.hpv_block} seq={self.seq_block} erase={self.erase_block} '
                f'linked={self.linked} channels={self.channels} dataspace={self.dataspace} '
                f'full_ack={self.full_ack} legacy_ack={self.legacy_ack}')


class State:
    """What the device received; printed per event and kept in the --state file."""

    def __init__(self, path, device):
        self.path, self.lock = path, threading.Lock()
        self.props = {'identity': ','.join(map(str, device.identity)),
                      'device.file': device.file, 'acks': '0', 'connections': '0',
                      'live.on': 'false', 'live.frames': '0', 'bootloader': 'false'}

    def update(self, line, values=None, incr=()):
        with self.lock:
            for key, value in (values or {}).items():
                if isinstance(value, (bytes, bytearray)):
                    value = value.hex()
                elif isinstance(value, bool):
                    value = str(value).lower()
                self.props[key] = str(value)
            for key in incr:
                self.props[key] = str(int(self.props.get(key, '0')) + 1)
            if line:
                print(line, flush=True)
            self.save()

    def save(self):
        if not self.path:
            return
        tmp = f'{self.path}.tmp{os.getpid()}'
        with open(tmp, 'w') as f:
            f.write('# device stand-in state\n')
            for key in sorted(self.props):
                f.write(f'{key}={self.props[key]}\n')
        os.replace(tmp, self.path)


class Parser:
    """Device side of one link (one TCP connection, or the pseudo-terminal)."""

    def __init__(self, device, state, send, link, baud=None):
        self.dev, self.state, self._send, self.link, self.baud = device, state, send, link, baud
        self.win = b''              # the last 6 bytes
        self.mode = 'idle'          # idle, wait99, cmd, blocks, legacy, config
        self.buf = bytearray()      # command bytes, or the image being received
        self.last = time.monotonic()  # time of the last received byte
        self.a9_at = None           # when the pending a9 goes out
        self.a9_sent = 0.0
        self.live = False
        self.frame = bytearray()    # live bytes of the current burst
        self.frame_size = 0         # bytes per live frame (from command 60), 0 = unknown

    def send(self, data):
        try:
            self._send(data)
        except OSError as e:
            print(f'send failed: {e}', flush=True)

    def feed(self, data):
        now = time.monotonic()
        for b in data:
            self.win = (self.win + bytes([b]))[-6:]
            getattr(self, 'on_' + self.mode)(b, now)
        self.last = now

    # ---- per-byte handlers, one per mode ----
    def on_idle(self, b, now):
        if self.win == b'NLED11':
            self.end_frame(trim=b'NLED1')
            self.a9_at, self.mode = now + A9_DELAY, 'wait99'
        elif self.live:
            self.frame.append(b)

    def on_wait99(self, b, now):
        if self.win == b'nled99':
            self.a9_at = None
            self.send(b'f0')
            self.mode, self.buf = 'cmd', bytearray()
        elif self.win == b'NLED11':   # the host asked again
            self.a9_at = now + A9_DELAY

    def on_cmd(self, b, now):
        self.buf.append(b)
        if len(self.buf) == 5:
            self.dispatch(self.buf[0], list(self.buf[1:]))

    def on_blocks(self, b, now):
        self.buf.append(b)
        if len(self.buf) % self.B == 0:
            if self.dev.full_ack:
                self.ack()
            if len(self.buf) >= self.n * self.B:
                self.finish(True)

    def on_legacy(self, b, now):
        self.buf.append(b)
        if len(self.buf) % self.B == 0 and self.dev.legacy_ack:
            self.ack()

    def on_config(self, b, now):
        self.buf.append(b)

    def ack(self):
        if not ACKS[0]:
            print(f'zAck withheld {self.kind} {len(self.buf)} bytes', flush=True)
            return
        self.send(b'zAck')
        self.state.update(f'zAck {self.kind} {len(self.buf)} bytes', incr=['acks'])

    # ---- commands ----
    def dispatch(self, code, p):
        self.mode, self.win = 'idle', b''
        values = {'cmd.last': ','.join(map(str, [code] + p)), 'cmd.link': self.link}
        if self.baud:
            values['serial.baud'] = self.baud()   # as the host set the port
        self.state.update(f'cmd {code},{p[0]},{p[1]},{p[2]},{p[3]}', values, incr=[f'cmd.count.{code}'])
        dev = self.dev
        if code == 4:
            self.send(dev.identity)
        elif code == 100 and dev.basic == 0:
            self.receive('blocks', 'upload', p[0] * 256 + p[1], dev.seq_block, pointer=p[2])
        elif code == 100:
            self.receive('legacy', 'legacy', 0, dev.seq_block)
        elif code == 75:
            self.receive('blocks', 'preview', p[0] * 256 + p[1], dev.hpv_block)
        elif code == 1:
            self.state.update(None, {'config.p0': p[0]})
            self.receive('config', 'config', 0, 1)
        elif code == 60:
            if p[0] in (0, 1):
                self.live = p[0] == 1
            self.frame = bytearray()
            self.frame_size = (p[2] * 256 + p[3]) * (2 if p[1] else 1)
            values = {'live.on': self.live, 'live.bit16': p[1], 'live.count': p[2] * 256 + p[3]}
            if p[0] == 1:
                values.update({'live.frames': 0, 'live.last': ''})
            self.state.update(f'live {"on" if self.live else "off"} bit16={p[1]} '
                              f'count={p[2] * 256 + p[3]}', values)
        elif code == 140:
            self.state.update('bootloader requested', {'bootloader': True})

    def receive(self, mode, kind, n, B, pointer=None):
        self.mode, self.kind, self.n, self.B, self.pointer = mode, kind, n, max(B, 1), pointer
        self.buf = bytearray()
        print(f'receiving {kind}' + (f' n={n} B={B}' if mode == 'blocks' else ''), flush=True)
        if mode == 'blocks' and n == 0:
            self.finish(True)

    def finish(self, complete):
        """End a block, legacy or configuration receive, keeping what arrived."""
        kind, data = self.kind, bytes(self.buf)
        values = {f'{kind}.size': len(data), f'{kind}.bytes': data}
        if self.mode == 'blocks':
            values.update({f'{kind}.n': self.n, f'{kind}.B': self.B, f'{kind}.complete': complete})
            if kind == 'upload':
                values['upload.pointer'] = self.pointer
        self.mode, self.win, self.buf = 'idle', b'', bytearray()
        extra = '' if complete else ' (incomplete)'
        self.state.update(f'{kind} done: {len(data)} bytes{extra}', values)

    def end_frame(self, trim=b''):
        """A burst of live bytes ends: record it as frames of count (or 2 x count) bytes."""
        if trim and self.frame.endswith(trim):
            del self.frame[-len(trim):]
        size = self.frame_size or len(self.frame)
        while self.live and self.frame:
            frame, self.frame = bytes(self.frame[:size]), self.frame[size:]
            self.state.update(f'live frame {len(frame)} bytes', {'live.last': frame},
                              incr=['live.frames'])
        self.frame = bytearray()

    # ---- timed actions, called often ----
    def tick(self):
        now = time.monotonic()
        gap = now - self.last
        if self.a9_at is not None and now >= self.a9_at:
            self.a9_at, self.a9_sent = None, now
            self.send(b'a9')
        if self.mode == 'idle' and self.frame and gap >= FRAME_GAP:
            self.end_frame()
        elif self.mode in ('wait99', 'cmd') and gap > HANDSHAKE_GAP and self.a9_at is None:
            print(f'handshake dropped in {self.mode}', flush=True)
            self.mode, self.win = 'idle', b''
        elif self.mode == 'blocks' and gap > BLOCK_GAP:
            self.finish(False)
        elif self.mode == 'legacy' and gap > LEGACY_GAP:
            self.finish(True)
        elif self.mode == 'config':
            if self.dev.basic == 2:
                if gap >= CONFIG_GAP or now - self.a9_sent >= CS_LATEST:
                    self.send(b'CS')
                    self.finish(True)
            elif gap >= OTHER_CONFIG_GAP:
                self.finish(True)

    def close(self):
        if self.mode in ('blocks', 'legacy', 'config'):
            self.finish(self.mode != 'blocks')


def serve_tcp(listener, device, state):
    conn = parser = None
    while True:
        socks = [listener] + ([conn] if conn else [])
        ready = select.select(socks, [], [], 0.01)[0]
        if conn in ready:
            try:
                data = conn.recv(4096)
            except OSError:
                data = b''
            if data:
                parser.feed(data)
            else:
                parser.close()
                conn.close()
                conn = parser = None
                print('tcp closed', flush=True)
        if listener in ready:
            if conn:   # one connection at a time: a new one replaces the old one
                parser.close()
                conn.close()
                print('tcp closed (replaced)', flush=True)
            conn, addr = listener.accept()
            conn.setsockopt(socket.IPPROTO_TCP, socket.TCP_NODELAY, 1)
            parser = Parser(device, state, conn.sendall, 'tcp')
            state.update(f'tcp connection from {addr[0]}:{addr[1]}', incr=['connections'])
        if parser:
            parser.tick()


def serve_serial(master, device, state):
    def write(data):
        while data:
            data = data[os.write(master, data):]

    parser = Parser(device, state, write, 'serial', lambda: BAUDS.get(termios.tcgetattr(master)[4], 0))
    while True:
        if select.select([master], [], [], 0.01)[0]:
            try:
                parser.feed(os.read(master, 4096))
            except OSError as e:
                if e.errno != errno.EIO:   # EIO: no slave open; wait and retry
                    raise
                time.sleep(0.05)
        parser.tick()


def run_thread(target, *args):
    def body():
        try:
            target(*args)
        except Exception:
            traceback.print_exc()
            os.kill(os.getpid(), signal.SIGTERM)   # stop, with the link removed
    threading.Thread(target=body, daemon=True).start()


def toggle_acks(*_):
    ACKS[0] = not ACKS[0]
    print(f'block acks {"on" if ACKS[0] else "off"}', flush=True)


def byte(text):
    value = int(text)
    if not 0 <= value <= 255:
        raise argparse.ArgumentTypeError(f'{text} is not a byte (0..255)')
    return value


def main():
    ap = argparse.ArgumentParser(description='Stand-in for the LED controller hardware.')
    for name in ('hardware_id', 'hardware_version', 'firmware_version', 'firmware_revision'):
        ap.add_argument(name, type=byte, metavar=name.upper())
    ap.add_argument('--tcp', type=int, metavar='PORT', help='listen on 127.0.0.1:PORT')
    ap.add_argument('--serial', metavar='LINK', help='pseudo-terminal linked as LINK, e.g. /dev/ttyUSB42')
    ap.add_argument('--devices', default='data/devices', help='folder of the device files')
    ap.add_argument('--state', metavar='FILE', help='keep the state in FILE (Properties format)')
    args = ap.parse_args()
    if args.tcp is None and args.serial is None:
        ap.error('give --tcp PORT and/or --serial LINK')

    try:
        device = Device(args.devices, args.hardware_id, args.hardware_version,
                        args.firmware_version, args.firmware_revision)
    except (OSError, IndexError) as e:
        sys.exit(f'cannot read the device files: {e}')
    state = State(args.state, device)
    state.update(device.describe())
    for sig in (signal.SIGINT, signal.SIGTERM, signal.SIGHUP):
        signal.signal(sig, lambda *_: sys.exit(0))   # exit through the link clean-up
    signal.signal(signal.SIGUSR1, toggle_acks)
    link = slave_name = None
    try:
        if args.serial:
            master, slave = os.openpty()
            for fd in (master, slave):
                tty.setraw(fd)   # raw, no echo; the slave fd stays open so the master never sees EIO
            slave_name = os.ttyname(slave)
            if os.path.islink(args.serial):
                os.remove(args.serial)   # stale link
            os.symlink(slave_name, args.serial)
            link = args.serial
            run_thread(serve_serial, master, device, state)
            print(f'ready serial {link} -> {slave_name}', flush=True)
        if args.tcp is not None:
            listener = socket.create_server(('127.0.0.1', args.tcp))
            run_thread(serve_tcp, listener, device, state)
            print(f'ready tcp {args.tcp}', flush=True)
        while True:
            time.sleep(1)
    finally:
        if link and os.path.islink(link) and os.readlink(link) == slave_name:
            os.remove(link)


if __name__ == '__main__':
    main()
