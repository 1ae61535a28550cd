package app.screens;

import android.graphics.Matrix;

// 変換行列
public final class TransformMatrix extends Matrix {
}
