/*
 * Callback that receives a mark kind through its single onMark method.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.MarkKind;

public interface MarkListener {
    void onMark(MarkKind markKind);
}
