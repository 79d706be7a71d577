// Stand-in for the rate-this-app dialog library's button callback (c.a.a.f).
package c.a.a;

public interface f {
    void a(int rank);
}
