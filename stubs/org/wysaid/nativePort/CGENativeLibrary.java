// Stand-in for the CGE GPU filter engine (not served by any registry): does, in Java, only the rules this app passes.
package org.wysaid.nativePort;

import android.graphics.Bitmap;

public class CGENativeLibrary {
    /**
     * Applies a rule such as "#unpack @blur lerp 0.75", "@blur 4" or "@adjust saturation|brightness|contrast V" to the bitmap
     * and returns it, mixed with the original by intensity. Unknown rules leave the pixels as they are.
     */
    public static Bitmap filterImage_MultipleEffects(Bitmap bitmap, String rule, float intensity) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] src = new int[w * h];
        bitmap.getPixels(src, 0, w, 0, 0, w, h);
        int[] out = src.clone();
        String[] words = rule.replace("#unpack", "").trim().split("\\s+");
        float mix = intensity;
        if (words[0].equals("@blur")) {
            // "lerp f" mixes f of a strong blur into the picture; a number gives the radius in 1/100 of the short side.
            boolean lerp = words.length > 2 && words[1].equals("lerp");
            float radius = lerp ? 4 : words.length > 1 ? Float.parseFloat(words[1]) : 4;
            mix *= lerp ? Float.parseFloat(words[2]) : 1;
            int r = Math.max(1, Math.round(Math.min(w, h) * radius / 100));
            out = boxBlur(boxBlur(out, w, h, r, true), w, h, r, false);
        } else if (words[0].equals("@adjust") && words.length > 2) {
            float v = Float.parseFloat(words[2]);
            for (int i = 0; i < out.length; i++) {
                int p = out[i];
                float[] c = {(p >> 16) & 255, (p >> 8) & 255, p & 255};
                float grey = 0.299f * c[0] + 0.587f * c[1] + 0.114f * c[2];
                for (int k = 0; k < 3; k++) {
                    c[k] = words[1].equals("saturation") ? grey + (c[k] - grey) * v
                            : words[1].equals("brightness") ? c[k] + 255 * v
                            : words[1].equals("contrast") ? 128 + (c[k] - 128) * v : c[k];
                }
                out[i] = (p & 0xFF000000) | clamp(c[0]) << 16 | clamp(c[1]) << 8 | clamp(c[2]);
            }
        }
        for (int i = 0; i < out.length; i++) {
            int a = src[i], b = out[i];
            int rgb = 0;
            for (int shift = 0; shift < 24; shift += 8) {
                rgb |= clamp(((a >> shift) & 255) * (1 - mix) + ((b >> shift) & 255) * mix) << shift;
            }
            out[i] = (a & 0xFF000000) | rgb;
        }
        bitmap.setPixels(out, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }

    /** One pass of a box blur of radius r along rows (horizontal) or columns, with a running sum. */
    private static int[] boxBlur(int[] in, int w, int h, int r, boolean horizontal) {
        int[] out = new int[in.length];
        int lines = horizontal ? h : w, len = horizontal ? w : h, step = horizontal ? 1 : w;
        for (int l = 0; l < lines; l++) {
            int base = horizontal ? l * w : l;
            int[] sum = new int[4];
            int n = 0;
            for (int j = 0; j <= Math.min(r, len - 1); j++, n++) {
                add(sum, in[base + j * step], 1);
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = (sum[3] / n) << 24 | (sum[2] / n) << 16 | (sum[1] / n) << 8 | sum[0] / n;
                if (i + r + 1 < len) {
                    add(sum, in[base + (i + r + 1) * step], 1);
                    n++;
                }
                if (i - r >= 0) {
                    add(sum, in[base + (i - r) * step], -1);
                    n--;
                }
            }
        }
        return out;
    }

    private static void add(int[] sum, int p, int sign) {
        for (int k = 0; k < 4; k++) {
            sum[k] += sign * ((p >>> (k * 8)) & 255);
        }
    }
}
