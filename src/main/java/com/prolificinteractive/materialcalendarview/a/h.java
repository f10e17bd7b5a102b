/*
 * Interface that turns an int into display text, with b as a shared default instance.
 */
package com.prolificinteractive.materialcalendarview.a;

import com.prolificinteractive.materialcalendarview.f;

public interface h {
    h b = new b_2(f.a());

    CharSequence a(int i);
}
