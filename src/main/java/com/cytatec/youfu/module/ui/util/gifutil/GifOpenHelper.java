/*
 * Decodes a whole GIF from a stream into full-size ARGB frames with their delays, then hands them
 * out in turn. read() buffers the stream into one array, and decode() walks it with the shared
 * cursor p, drawing each image onto a running canvas and adding a snapshot of that canvas as a
 * frame; lzw() turns each image's compressed data into colour indexes. After read(), getImage()
 * gives frame 0, nextDelay() gives the delay of the frame last handed out, and each nextBitmap()
 * advances and wraps.
 */
package com.cytatec.youfu.module.ui.util.gifutil;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * GIF decoder for animated emoji: read() decodes every frame (LZW, local and global colour
 * tables, transparency, interlacing, disposal methods); getImage() is the first frame, each
 * nextBitmap() moves on to the next one (wrapping round), nextDelay() is the current frame's delay
 * in milliseconds.
 */
public class GifOpenHelper {

    public static final int STATUS_OK = 0;
    public static final int STATUS_FORMAT_ERROR = 1;
    public static final int STATUS_OPEN_ERROR = 2;

    private final List<Bitmap> frames = new ArrayList<>();
    private final List<Integer> delays = new ArrayList<>();
    /**
     * Index of the frame last handed out; it starts at 0, which getImage() returns without moving
     * it.
     */
    private int current;
    /**
     * d holds the whole file and p is the read position that every reader helper advances.
     */
    private byte[] d;
    private int p;

    public int read(InputStream is) {
        if (is == null) {
            return STATUS_OPEN_ERROR;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Reading stops at end of stream; decoding starts only once all bytes have arrived.
            while ((n = is.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            decode(bos.toByteArray());
        } catch (IOException e) {
            return STATUS_OPEN_ERROR;
        } catch (RuntimeException e) {
            // truncated data: keep the frames decoded so far
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        // A stream that yields no frame, including one that is not a GIF, reports a format error.
        return frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
    }

    public int getFrameCount() {
        return frames.size();
    }

    public Bitmap getImage() {
        return frames.isEmpty() ? null : frames.get(0);
    }

    public Bitmap nextBitmap() {
        if (frames.isEmpty()) {
            return null;
        }
        // Wraps to frame 0 after the last one; with a single frame it returns that frame every
        // time.
        current = (current + 1) % frames.size();
        return frames.get(current);
    }

    public int nextDelay() {
        // Reads the delay at current, so call it after nextBitmap() to time the frame just shown.
        return delays.isEmpty() ? 0 : delays.get(current);
    }

    private int u8() {
        return d[p++] & 0xff;
    }

    private int u16() {
        // Little-endian: bytes 0x10 then 0x01 give 0x0110, which is 272.
        return u8() | (u8() << 8);
    }

    private int[] colorTable(int n) {
        int[] t = new int[n];
        for (int i = 0; i < n; i++) {
            // Each entry is three bytes, red, green, blue, packed into an opaque ARGB int.
            t[i] = 0xff000000 | (u8() << 16) | (u8() << 8) | u8();
        }
        return t;
    }

    private void skipBlocks() {
        int n;
        // Data sub-blocks are length-prefixed and end with a zero-length block.
        while ((n = u8()) > 0) {
            p += n;
        }
    }

    private void decode(byte[] data) {
        d = data;
        // 13 bytes are the six-byte signature plus the seven-byte screen descriptor; anything
        // shorter, or not starting with GIF, yields no frames.
        if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
            return;
        }
        p = 6;
        int width = u16();
        int height = u16();
        int packed = u8();
        p += 2; // background colour index, pixel aspect ratio
        // The low three bits n give a table size of 2 << n, so 0 gives 2 entries and 7 gives 256.
        int[] gct = (packed & 0x80) != 0 ? colorTable(2 << (packed & 7)) : null;
        int[] canvas = new int[width * height];
        // Graphic-control values apply only to the next image and are reset after it; an image
        // without them gets 100 ms and no transparency.
        int disposal = 0, delay = 100, transparent = -1;
        while (p < d.length) {
            int code = u8();
            if (code == 0x21) {
                // 0xF9 marks a graphic control extension; the reads just before and after its
                // fields skip the block size and the terminator.
                if (u8() == 0xF9) {
                    u8();
                    int pk = u8();
                    disposal = (pk >> 2) & 7;
                    // The stored delay is in hundredths of a second, so 5 becomes 50 ms.
                    delay = u16() * 10;
                    int ti = u8();
                    transparent = (pk & 1) != 0 ? ti : -1;
                    u8();
                } else {
                    skipBlocks();
                }
            } else if (code == 0x2C) {
                int ix = u16(), iy = u16(), iw = u16(), ih = u16();
                int pk = u8();
                int[] ct = (pk & 0x80) != 0 ? colorTable(2 << (pk & 7)) : gct;
                byte[] pixels = lzw(u8(), iw * ih);
                int[] lines = new int[ih];
                // Interlaced rows arrive in four passes; for ih 10, lines becomes
                // 0,8,4,2,6,1,3,5,7,9, giving each decoded row its place on the canvas.
                if ((pk & 0x40) != 0) {
                    int r = 0;
                    int[][] passes = {{0, 8}, {4, 8}, {2, 4}, {1, 2}};
                    for (int[] ps : passes) {
                        for (int l = ps[0]; l < ih; l += ps[1]) {
                            lines[r++] = l;
                        }
                    }
                } else {
                    for (int i = 0; i < ih; i++) {
                        lines[i] = i;
                    }
                }
                // Disposal 3 brings back the canvas as it was before this image, so a copy is
                // taken before drawing.
                int[] saved = disposal == 3 ? canvas.clone() : null;
                for (int row = 0; row < ih; row++) {
                    int y = iy + lines[row];
                    for (int col = 0; col < iw && y < height; col++) {
                        int x = ix + col;
                        int idx = pixels[row * iw + col] & 0xff;
                        // Pixels past the screen edge, with the transparent index, or beyond the
                        // colour table leave the canvas as it was, so earlier frames show through.
                        if (x < width && idx != transparent && ct != null && idx < ct.length) {
                            canvas[y * width + x] = ct[idx];
                        }
                    }
                }
                frames.add(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888));
                // A zero delay is played as 100 ms.
                delays.add(delay > 0 ? delay : 100);
                // Disposal 2 clears only this image's rectangle to fully transparent before the
                // next image is drawn.
                if (disposal == 2) {
                    for (int y = iy; y < iy + ih && y < height; y++) {
                        for (int x = ix; x < ix + iw && x < width; x++) {
                            canvas[y * width + x] = 0;
                        }
                    }
                } else if (saved != null) {
                    canvas = saved;
                }
                disposal = 0;
                delay = 100;
                transparent = -1;
            } else {
                break; // 0x3B trailer, or data this decoder does not know
            }
        }
    }

    /** Reads the image's data sub-blocks and expands their LZW codes into colour indexes. */
    private byte[] lzw(int minCodeSize, int npix) {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        int n;
        // The sub-blocks are joined into one array so that a code may span a block boundary.
        while ((n = u8()) > 0) {
            bs.write(d, p, n);
            p += n;
        }
        byte[] src = bs.toByteArray();
        byte[] out = new byte[npix];
        // With minCodeSize 2, clear is 4, end is 5, the first free code is 6, and codes start 3
        // bits wide.
        int clear = 1 << minCodeSize, eoi = clear + 1;
        // Tables are capped at 4096 entries, the 12-bit code limit; each code's string is its
        // prefix code's string plus its suffix byte.
        short[] prefix = new short[4096];
        byte[] suffix = new byte[4096];
        // A string is unwound last byte first onto this stack and popped one byte per output
        // pixel.
        byte[] stack = new byte[4097];
        for (int c = 0; c < clear; c++) {
            suffix[c] = (byte) c;
        }
        int codeSize = minCodeSize + 1, codeMask = (1 << codeSize) - 1, available = clear + 2;
        int old = -1, first = 0, bits = 0, datum = 0, bi = 0, op = 0, top = 0;
        while (op < npix) {
            if (top == 0) {
                while (bits < codeSize) {
                    if (bi >= src.length) {
                        // Running out of input returns what was decoded; pixels not reached stay
                        // at index 0.
                        return out;
                    }
                    // Codes are packed least significant bit first, so each new byte goes above
                    // the bits already held.
                    datum |= (src[bi++] & 0xff) << bits;
                    bits += 8;
                }
                int code = datum & codeMask;
                datum >>= codeSize;
                bits -= codeSize;
                // An end code, or a code not yet defined, stops decoding and leaves the rest of
                // out at 0.
                if (code > available || code == eoi) {
                    break;
                }
                if (code == clear) {
                    codeSize = minCodeSize + 1;
                    codeMask = (1 << codeSize) - 1;
                    available = clear + 2;
                    old = -1;
                    continue;
                }
                // The first code after a clear is a single root byte and adds no table entry.
                if (old == -1) {
                    stack[top++] = suffix[code];
                    old = code;
                    first = code;
                    continue;
                }
                int in = code;
                // A code equal to the next free one means the old string plus its own first byte,
                // so that byte is pushed first and old is unwound.
                if (code == available) {
                    stack[top++] = (byte) first;
                    code = old;
                }
                while (code > clear) {
                    stack[top++] = suffix[code];
                    code = prefix[code];
                }
                first = suffix[code] & 0xff;
                stack[top++] = (byte) first;
                if (available < 4096) {
                    prefix[available] = (short) old;
                    suffix[available] = (byte) first;
                    available++;
                    // Codes widen when the next free code reaches a power of two: at available 8
                    // with mask 7, codeSize becomes 4 and the mask 15; never past 12 bits.
                    if ((available & codeMask) == 0 && available < 4096) {
                        codeSize++;
                        codeMask += available;
                    }
                }
                old = in;
            }
            out[op++] = stack[--top];
        }
        return out;
    }
}
