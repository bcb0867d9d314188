package com.evnonia.myapplication.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The eraser's editing surface. Declared members only; the editing itself is its own issue.
 */
public class DrawingView extends AppCompatImageView {

    public static int MODE = 0;
    public ProgressDialog pd;

    public interface ActionListener {
        void onActionCompleted(int CurrentActionID);

        void onAction(int actionID);
    }

    public interface UndoRedoListener {
        void enableUndo(boolean val, int size);

        void enableRedo(boolean val, int size);
    }

    public DrawingView(Context context) {
        super(context);
    }

    public void setMODE(int mode) {
        MODE = mode;
    }

    public void enableTouchClear(boolean enable) {
    }

    public void setRadius(int radius) {
    }

    public void setOffset(int offset) {
    }

    public int getOffset() {
        return 0;
    }

    public void setThreshold(int threshold) {
    }

    public void updateThreshHold() {
    }

    public void enableRectBrush(boolean enable) {
    }

    public boolean isRectBrushEnable() {
        return false;
    }

    public void enableInsideCut(boolean enable) {
    }

    public void updateOnScale(float scale) {
    }

    public void undoChange() {
    }

    public void redoChange() {
    }

    public Bitmap getFinalBitmap() {
        return null;
    }

    public void setShaderView(ShaderView shaderView) {
    }

    public void setActionListener(ActionListener actionListener) {
    }

    public void setUndoRedoListener(UndoRedoListener undoRedoListener) {
    }
}
