/*
 * A Glide transformation that returns a square bitmap: the source shows inside a circle and the
 * corners stay transparent.
 */
package com.mivivio.transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

// Crops the centre square of a bitmap into a circle.
class CircleTransform(context: Context) : BitmapTransformation(context) {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The shorter side becomes the diameter. outWidth and outHeight are not used.
        val size = minOf(toTransform.width, toTransform.height)
        val shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        shader.setLocalMatrix(Matrix().apply {
            // Centres the square on the source. A 300 by 200 source gets size 200 and an offset of
            // -50, 0, so columns 50 to 249 are drawn.
            setTranslate(-(toTransform.width - size) / 2f, -(toTransform.height - size) / 2f)
        })
        // A new bitmap, not one taken from the pool. ARGB_8888 keeps pixels outside the circle
        // transparent.
        val result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val r = size / 2f
        Canvas(result).drawCircle(r, r, r, Paint(Paint.ANTI_ALIAS_FLAG).apply { this.shader = shader })
        return result
    }

    /**
     * Glide's cache keys use this id, so every instance shares cached results.
     */
    override fun getId(): String = "com.mivivio.transform.CircleTransform"
}
