/*
 * Robolectric shadows that give Equalizer and BassBoost the defaults a device reports, so the app
 * can read a level range, two presets and starting levels. Reads of parameters that were never set
 * come to getDefaultParameter, which these classes answer by parameter id; any other id falls
 * through to the parent. Choosing a preset is spread into per-band level writes through the
 * parent's own parameter store, so later band reads see the preset's levels. Which shadow applies
 * is picked per test with @Config.
 */
package testsupport;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowEqualizer;

/**
 * The phone's audio effects for tests (@Config shadows). Robolectric's equalizer has no level range
 * and no presets, its bass boost no starting strength; here -15..+15 dB, presets "Flat" and "Bass".
 * NoEqualizer and NoBassBoost are a phone without the effect (its constructor throws), TenBands
 * an equalizer with ten bands.
 */
public class DeviceAudioEffects {
    /**
     * One row per preset, in the order of NAMES, with one level in millibels for each of bands 0
     * to 4; preset 1 lifts band 0 by 6 dB and band 1 by 3 dB.
     */
    static final short[][] PRESETS = {{0, 0, 0, 0, 0}, {600, 300, 0, 0, 0}};
    static final String[] NAMES = {"Flat", "Bass"};

    /**
     * Native order matches the byte order AudioEffect uses when it packs parameter ids and values
     * into byte arrays, so ids written here compare equal there.
     */
    static ByteBuffer buf(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
    }

    static Optional<ByteBuffer> shortValue(int v) {
        // flip sets the limit to the two bytes written and the position back to 0, so the reader
        // sees exactly one short.
        return Optional.of((ByteBuffer) buf(2).putShort((short) v).flip());
    }

    @Implements(Equalizer.class)
    public static class EqualizerShadow extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
            // duplicate() leaves the caller's buffer untouched but comes back in big-endian order,
            // so native order is set again before the id is read.
            ByteBuffer p = param.duplicate().order(ByteOrder.nativeOrder());
            int id = p.getInt(0);
            // The range is two shorts, minimum then maximum, in millibels: -1500 and 1500 make -15
            // to +15 dB.
            if (id == Equalizer.PARAM_LEVEL_RANGE) return Optional.of((ByteBuffer) buf(4).putShort((short) -1500).putShort((short) 1500).flip());
            if (id == Equalizer.PARAM_GET_NUM_OF_PRESETS) return shortValue(NAMES.length);
            // The preset index follows the id at byte 4; only 0 and 1 have names, and the name's
            // bytes carry no terminator.
            if (id == Equalizer.PARAM_GET_PRESET_NAME) return Optional.of(ByteBuffer.wrap(NAMES[p.getInt(4)].getBytes()));
            if (id == Equalizer.PARAM_BAND_LEVEL) return shortValue(0);
            return super.getDefaultParameter(param);
        }

        @Implementation
        @Override
        protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
            // The preset value is stored by the parent first and its status is what the caller
            // gets; the band writes that follow do not change that status.
            int status = super.native_setParameter(psize, param, vsize, value);
            if (ByteBuffer.wrap(param).order(ByteOrder.nativeOrder()).getInt(0) == Equalizer.PARAM_CURRENT_PRESET) {
                // For example, value 1 picks {600, 300, 0, 0, 0}, so band 0 reads 600 and band 1
                // reads 300 afterwards.
                short[] levels = PRESETS[ByteBuffer.wrap(value).order(ByteOrder.nativeOrder()).getShort(0)];
                for (int band = 0; band < levels.length; band++) {
                    // The key is the 8-byte pair that band-level reads use: the parameter id, then
                    // the band number.
                    byte[] key = buf(8).putInt(Equalizer.PARAM_BAND_LEVEL).putInt(band).array();
                    super.native_setParameter(8, key, 2, buf(2).putShort(levels[band]).array());
                }
            }
            return status;
        }
    }

    @Implements(BassBoost.class)
    public static class BassBoostShadow extends ShadowAudioEffect {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
            // Strength reads 0 until something sets it.
            if (param.duplicate().order(ByteOrder.nativeOrder()).getInt(0) == BassBoost.PARAM_STRENGTH) return shortValue(0);
            return super.getDefaultParameter(param);
        }
    }

    @Implements(Equalizer.class)
    public static class TenBands extends EqualizerShadow {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
            // Only the band count changes; range, presets and band levels come from
            // EqualizerShadow.
            if (param.duplicate().order(ByteOrder.nativeOrder()).getInt(0) == Equalizer.PARAM_NUM_BANDS) return shortValue(10);
            return super.getDefaultParameter(param);
        }
    }

    @Implements(Equalizer.class)
    public static class NoEqualizer extends ShadowEqualizer {
        @Implementation
        @Override
        protected int native_getParameter(int psize, byte[] param, int vsize, byte[] value) {
            // Every parameter read fails, whatever the parameter.
            return AudioEffect.ERROR_INVALID_OPERATION;
        }
    }

    @Implements(BassBoost.class)
    public static class NoBassBoost extends ShadowAudioEffect {
        @Implementation
        @Override
        protected int native_getParameter(int psize, byte[] param, int vsize, byte[] value) {
            return AudioEffect.ERROR_INVALID_OPERATION;
        }
    }
}
