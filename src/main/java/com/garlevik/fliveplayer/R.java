package com.garlevik.fliveplayer;

public final class R {
  private R() {
  }
}
