/*
 * Stand-in for com.twilio.audioswitch.selection.AudioDevice of the 0.x audioswitch API, which no
 * registry serves (only 1.x is served, where the same types live in com.twilio.audioswitch).
 * Each instance wraps the served 1.x device it stands for; equality follows the wrapped device.
 */
package com.twilio.audioswitch.selection;

public abstract class AudioDevice {
    final com.twilio.audioswitch.AudioDevice device;

    private AudioDevice(com.twilio.audioswitch.AudioDevice device) {
        this.device = device;
    }

    /** The 0.x type for a served 1.x device; null stays null. */
    static AudioDevice of(com.twilio.audioswitch.AudioDevice device) {
        if (device instanceof com.twilio.audioswitch.AudioDevice.BluetoothHeadset) {
            return new BluetoothHeadset(device);
        } else if (device instanceof com.twilio.audioswitch.AudioDevice.WiredHeadset) {
            return new WiredHeadset(device);
        } else if (device instanceof com.twilio.audioswitch.AudioDevice.Earpiece) {
            return new Earpiece(device);
        } else if (device instanceof com.twilio.audioswitch.AudioDevice.Speakerphone) {
            return new Speakerphone(device);
        }
        return null;
    }

    public String getName() {
        return device.getName();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AudioDevice && device.equals(((AudioDevice) other).device);
    }

    @Override
    public int hashCode() {
        return device.hashCode();
    }

    @Override
    public String toString() {
        return device.toString();
    }

    public static final class BluetoothHeadset extends AudioDevice {
        BluetoothHeadset(com.twilio.audioswitch.AudioDevice device) {
            super(device);
        }
    }

    public static final class WiredHeadset extends AudioDevice {
        WiredHeadset(com.twilio.audioswitch.AudioDevice device) {
            super(device);
        }
    }

    public static final class Earpiece extends AudioDevice {
        Earpiece(com.twilio.audioswitch.AudioDevice device) {
            super(device);
        }
    }

    public static final class Speakerphone extends AudioDevice {
        Speakerphone(com.twilio.audioswitch.AudioDevice device) {
            super(device);
        }
    }
}
