/*
 * Holds ten lazily created values, each built by its own supplier the first time its Lazy is read
 * and reused after that; the numbered names do not follow declaration order.
 */
package com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.statusicon;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class StatusIconLazies {

    /**
     * LazyKt.lazy with no mode argument uses synchronized initialisation, so concurrent first
     * reads still run each supplier once.
     */
    public static final Lazy lazyStatusIcon9 = LazyKt.lazy(c.a);

    public static final Lazy lazyStatusIcon10 = LazyKt.lazy(d.a);

    public static final Lazy lazyStatusIcon6 = LazyKt.lazy(e.a);

    public static final Lazy lazyStatusIcon3 = LazyKt.lazy(f.a);

    public static final Lazy lazyStatusIcon2 = LazyKt.lazy(g.a);

    public static final Lazy lazyStatusIcon1 = LazyKt.lazy(h.a);

    public static final Lazy lazyStatusIcon4 = LazyKt.lazy(i.a);

    public static final Lazy lazyStatusIcon5 = LazyKt.lazy(j.a);

    public static final Lazy lazyStatusIcon8 = LazyKt.lazy(k.a);

    public static final Lazy lazyStatusIcon7 = LazyKt.lazy(l.a);

}
