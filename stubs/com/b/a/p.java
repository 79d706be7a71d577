// Stand-in for the crash reporter's last-breath callback (com.b.a.p), called before a crash is reported.
package com.b.a;

public interface p {
    void a(Exception ex);
}
