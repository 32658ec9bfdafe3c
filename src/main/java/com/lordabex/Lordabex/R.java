package com.lordabex.Lordabex;

public final class R {

    private R() {
    }
}
