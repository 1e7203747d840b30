/*
 * Stand-in, written for this app from its callers: a sticker pack as StaticStickersView and the
 * other stand-ins in this folder use it.
 */
package com.example.samplestickerapp;

import java.util.List;

public class StickerPack {
    public final String identifier;
    public final String name;
    /** File names of the pack's stickers, opened through StickerContentProvider. */
    public final List<String> stickers;

    public StickerPack(String identifier, String name, List<String> stickers) {
        this.identifier = identifier;
        this.name = name;
        this.stickers = stickers;
    }
}
