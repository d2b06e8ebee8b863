/*
 * Stand-in for com.twilio.audioswitch.selection.AudioDeviceSelector of the 0.x audioswitch API,
 * which no registry serves. The served audioswitch 1.2.0 AudioSwitch does the same work under
 * the same method names, so every call hands on to it, with its devices mapped to the 0.x types.
 */
package com.twilio.audioswitch.selection;

import android.content.Context;

import com.twilio.audioswitch.AudioSwitch;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class AudioDeviceSelector {
    private final AudioSwitch audioSwitch;

    public AudioDeviceSelector(Context context) {
        audioSwitch = new AudioSwitch(context);
    }

    /** The listener gets the available devices and the selected one whenever either changes. */
    public void start(Function2<List<AudioDevice>, AudioDevice, Unit> listener) {
        audioSwitch.start((devices, selected) -> listener.invoke(of(devices), AudioDevice.of(selected)));
    }

    public void stop() {
        audioSwitch.stop();
    }

    public void activate() {
        audioSwitch.activate();
    }

    public void deactivate() {
        audioSwitch.deactivate();
    }

    public void selectDevice(AudioDevice audioDevice) {
        audioSwitch.selectDevice(audioDevice == null ? null : audioDevice.device);
    }

    public List<AudioDevice> getAvailableAudioDevices() {
        return of(audioSwitch.getAvailableAudioDevices());
    }

    public AudioDevice getSelectedAudioDevice() {
        return AudioDevice.of(audioSwitch.getSelectedAudioDevice());
    }

    private static List<AudioDevice> of(List<? extends com.twilio.audioswitch.AudioDevice> devices) {
        List<AudioDevice> mapped = new ArrayList<>();
        for (com.twilio.audioswitch.AudioDevice device : devices) {
            mapped.add(AudioDevice.of(device));
        }
        return mapped;
    }
}
