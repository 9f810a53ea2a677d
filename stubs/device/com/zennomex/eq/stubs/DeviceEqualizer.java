package com.zennomex.eq.stubs;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.util.Optional;

/**
 * Device stand-in (stubs/) for the audio effect engine's equalizer, registered in
 * robolectric.properties: a band level range of -1500..1500 mB and flat bands until one is set.
 */
@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        switch (AudioEffect.byteArrayToInt(parameter.array())) {
            case Equalizer.PARAM_LEVEL_RANGE:
                // A fixed range here, where a real device's equalizer reports its own.
                return Optional.of(ByteBuffer.wrap(AudioEffect.concatArrays(
                        AudioEffect.shortToByteArray((short) -1500), AudioEffect.shortToByteArray((short) 1500))));
            case Equalizer.PARAM_BAND_LEVEL:
                return Optional.of(ByteBuffer.wrap(AudioEffect.shortToByteArray((short) 0)));
            default:
                return super.getDefaultParameter(parameter);
        }
    }

}
