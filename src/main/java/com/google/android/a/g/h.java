package com.google.android.a.g;

public final class h {

  public byte[] a;

  private int b_3;
  private int c;

  public h() {
  }

  public h(byte[] data, int limit) {
    this.a = data;
    this.c = limit;
  }

  public void a(byte[] data, int limit) {
    this.a = data;
    this.c = limit;
    b_3 = 0;
  }

  public int a() {
    return c - b_3;
  }

  public int b() {
    return b_3;
  }

  public void a(int position) {
    b.a(position >= 0 && position <= c);
    this.b_3 = position;
  }

  public void b(int bytes) {
    a(b_3 + bytes);
  }

  public int c() {
    return  (a[b_3++] & 0xFF) << 24
            | (a[b_3++] & 0xFF) << 16
            | (a[b_3++] & 0xFF) << 8
            | (a[b_3++] & 0xFF);
  }

  public String d() {
    if (a() == 0) {
      return null;
    }
    int lineLimit = b_3;
    while (lineLimit < c && a[lineLimit] != '\n' && a[lineLimit] != '\r') {
      lineLimit++;
    }
    if (lineLimit - b_3 >= 3
            && a[b_3] == (byte) 0xEF
            && a[b_3 + 1] == (byte) 0xBB
            && a[b_3 + 2] == (byte) 0xBF) {
      // There's a byte order mark at the start of this line. Discard it.
      b_3 += 3;
    }
    String line = new String(a, b_3, lineLimit - b_3);
    b_3 = lineLimit;
    if (b_3 == c) {
      return line;
    }
    if (a[b_3] == '\r') {
      b_3++;
      if (b_3 == c) {
        return line;
      }
    }
    if (a[b_3] == '\n') {
      b_3++;
    }
    return line;
  }

}
