package com.pelvavio.facecam;

/**
 * Receives the answer of the delete question.
 */
public interface DeleteListener {
    /**
     * yes is true for Yes and false for No.
     */
    void onDeleteConfirmed (boolean yes);
}
