// Stand-in for the callback of the app's native FFmpeg wrapper (not served by any registry), under the name the code uses.
package a;

public interface b_2 {
    /** The command finished with success. */
    void a();

    /** Progress, 0..1. */
    void a(float progress);

    /** The command failed. */
    void b();
}
