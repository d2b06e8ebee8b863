/*
 * Two sound output devices: the SPEAKER or the EARPIECE.
 */
package com.ixnerio.psychictxtapplication.Enum;

public enum SoundDevice {
    SPEAKER,EARPIECE
}
