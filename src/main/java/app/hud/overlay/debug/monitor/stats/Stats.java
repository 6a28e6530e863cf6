package app.hud.overlay.debug.monitor.stats;

import app.StringDecoder;

import java.util.Locale;

public class Stats {

        public boolean enabled;
        public float ratio;
        public int minimum;
        public int maximum;
        public double average;
        public int         count;
        public int         samples;
        public double      sum;
        public double      peak;
        public double      deviation;

        @Override
        public String toString() {
            return String.format(
                    Locale.US, StringDecoder.decode(new byte[]{}, ""),
                    minimum, maximum, count, samples, average, peak
            );
        }
    }
