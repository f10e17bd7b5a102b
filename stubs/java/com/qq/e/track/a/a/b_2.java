/*
 * Stand-in for the GDT ad tracker's request callback (short names as the tracker calls them): the
 * response, or the reason there is none.
 */
package com.qq.e.track.a.a;

public interface b_2 {

    void a(j response);

    void a(Throwable cause);
}
