/*
 * Holds only a package-visible Context field and has no behaviour.
 */
package com.zennomex.eq;

import android.content.Context;

public class Notification {

    Context context;

}
