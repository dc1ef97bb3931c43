/*
 * Maps each resource kind to a fixed integer code from 1001 to 1010. parse turns a code back into
 * its constant and returns UNKNOW for any code outside that range, so parse(42) gives UNKNOW.
 */
package com.brideno.audio;

public enum ResourceType {
    PNG(1001),
    MP3(1002),
    PDF(1003),
    EPUB(1004),
    JPG(1005),
    M4A(1006),
    DOCX(1007),
    UNKNOW(1008),
    JPEG(1009),
    MOV(1010);

    private int value;

    ResourceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Each case mirrors the constructor values above, so a new constant needs a matching case here
     * too.
     */
    public static ResourceType parse(int value) {
        switch (value) {
            case 1001: return PNG;
            case 1002: return MP3;
            case 1003: return PDF;
            case 1004: return EPUB;
            case 1005: return JPG;
            case 1006: return M4A;
            case 1007: return DOCX;
            case 1008: return UNKNOW;
            case 1009: return JPEG;
            case 1010: return MOV;
            default: return UNKNOW;
        }
    }
}
