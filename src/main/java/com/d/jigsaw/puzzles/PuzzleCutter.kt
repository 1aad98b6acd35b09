/*
 * Cuts a bitmap into a rows by cols grid of jigsaw-shaped piece bitmaps on the Default dispatcher.
 * Each border between two cells is picked once as a bump or a hole, and the outer frame stays
 * plain. Both neighbouring pieces read that shared entry, so they fit together. Each piece's
 * outline path masks a crop of the source and is then stroked as an outline, and pieces are
 * returned in row-major order.
 */
package com.d.jigsaw.puzzles

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.random.Random

class PuzzleCutter {

  companion object {
    /**
     * Extra bitmap margin on each bump side, as a fraction of the cell. A cubic with both control
     * points BUMP_PERCENT out peaks at 0.75 × 0.25 = 0.1875 of the cell, so the bump fits inside
     * this margin.
     */
    const val OFFSET_PERCENT_DELTA = 0.2f // 20%
    private const val BUMP_PERCENT = 0.25f
  }

  suspend fun splitImage(
          bitmap: Bitmap,
          rows: Int,
          cols: Int
  ): List<PuzzlePiece> {
    return withContext(Dispatchers.Default) {
      val result = mutableListOf<PuzzlePiece>()

      // puzzle size
      val partWidth = bitmap.width.toFloat() / cols
      val partHeight = bitmap.height.toFloat() / rows

      // how much the control points are offset from a straight line
      val offsetX = partWidth * BUMP_PERCENT
      val offsetY = partHeight * BUMP_PERCENT

      // how far a bump reaches beyond the piece
      val offsetNeckX = partWidth * OFFSET_PERCENT_DELTA
      val offsetNeckY = partHeight * OFFSET_PERCENT_DELTA

      // horizontal[r][c] is the line above row r in column c, and vertical[c][r] is the line left
      // of column c. The first and last lines are the plain frame, and the inner ones are random
      // on every call.
      val horizontal = MutableList(rows + 1) { index ->
        if (index == 0 || index == rows) {
          MutableList(cols) { Edge.Plain }
        } else {
          MutableList(cols) { getRandomEdge() }
        }
      }
      val vertical = MutableList(cols + 1) { index ->
        if (index == 0 || index == cols) {
          MutableList(rows) { Edge.Plain }
        } else {
          MutableList(rows) { getRandomEdge() }
        }
      }

      var y = 0f
      for (row in 0 until rows) {
        var x = 0f
        for (column in 0 until cols) {

          // Inner edges are stored from the side of the piece to the left or above, and this piece
          // reads them through reversed().
          val edgeLeft = vertical[column][row].reversed()
          val edgeRight = vertical[column + 1][row]
          val edgeTop = horizontal[row][column].reversed()
          val edgeBottom = horizontal[row + 1][column]

          val edgeSignLeft = getSignLeftOrTop(edgeLeft)
          val edgeSignRight = getSignRightOrBottom(edgeRight)
          val edgeSignTop = getSignLeftOrTop(edgeTop)
          val edgeSignBottom = getSignRightOrBottom(edgeBottom)

          // A bump reaches past the cell, so the bitmap grows by the neck margin on that side and
          // the cell starts at (left, top) inside it. Example: 800x600 with 3 rows and 4 columns
          // gives 200x200 cells and 40 px margins, so bumps on both sides make a 280 px wide piece
          // cropped from 40 px left of the cell.
          val offsetLeft = if (edgeLeft == Edge.Bump) offsetNeckX else 0f
          val offsetRight = if (edgeRight == Edge.Bump) offsetNeckX else 0f
          val offsetTop = if (edgeTop == Edge.Bump) offsetNeckY else 0f
          val offsetBottom = if (edgeBottom == Edge.Bump) offsetNeckY else 0f

          val left = offsetLeft
          val right = partWidth + left
          val top = offsetTop
          val bottom = partHeight + top

          val pieceWidth = (right + offsetRight).toInt()
          val pieceHeight = (bottom + offsetBottom).toInt()
          val bmpCrop = Bitmap.createBitmap(bitmap,
                  (x - left).toInt(), (y - top).toInt(),
                  pieceWidth, pieceHeight)
          val bmp = Bitmap.createBitmap(pieceWidth, pieceHeight, Bitmap.Config.ARGB_8888)
          val canvas = Canvas(bmp)

          val path = Path().apply {
            // The outline runs clockwise. Outer sides are straight, while inner sides keep
            // straight thirds at the ends and a cubic across the middle third, with control points
            // at the sixth marks pushed out for a bump and in for a hole.
            moveTo(left, top)
            // Top
            if (row == 0) {
              lineTo(right, top)
            } else {
              val thirdX = partWidth / 3
              lineTo(left + thirdX, top)
              val sixthX = partWidth / 6
              val controlY = top + edgeSignTop * offsetY
              cubicTo(left + sixthX, controlY, left + 5 * sixthX, controlY, left + thirdX * 2, top)
              lineTo(right, top)
            }
            // Right
            if (column == cols - 1) {
              lineTo(right, bottom)
            } else {
              val thirdY = partHeight / 3
              lineTo(right, top + thirdY)
              val controlX = right + edgeSignRight * offsetX
              val sixthY = partHeight / 6
              cubicTo(controlX, top + sixthY, controlX, top + 5 * sixthY, right, top + thirdY * 2)
              lineTo(right, bottom)
            }
            // Bottom
            if (row == rows - 1) {
              lineTo(left, bottom)
            } else {
              val thirdX = partWidth / 3
              lineTo(2 * thirdX + left, bottom)
              val sixthX = partWidth / 6
              val controlY = bottom + edgeSignBottom * offsetY
              // Control points come in the reverse order of the top side because the bottom is
              // traced right to left.
              cubicTo(left + 5 * sixthX, controlY, left + sixthX, controlY, left + thirdX, bottom)
              lineTo(left, bottom)
            }
            // Left
            if (column == 0) {
              close()
            } else {
              val thirdY = partHeight / 3
              lineTo(left, 2 * thirdY + top)
              val controlX = edgeSignLeft * offsetX + left
              val sixthY = partHeight / 6
              cubicTo(controlX, top + 5 * sixthY, controlX, top + sixthY, left, top + thirdY)
              close()
            }
          }
          // Paint path

          val paint = Paint().apply {
            color = Color.BLACK
            style = Paint.Style.FILL
          }
          // The black fill only marks the shape, and SRC_IN then keeps the crop only where the
          // path was filled, leaving the rest transparent.
          canvas.drawPath(path, paint)
          paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
          canvas.drawBitmap(bmpCrop, .0f, .0f, paint)

          // Paint edge

          val outerEdgePaint = Paint().apply {
            color = 0x80FFFFFF.toInt()
            style = Paint.Style.STROKE
            strokeWidth = 8f
          }
          // A wide translucent light stroke under a narrow translucent dark one gives a two-tone
          // outline along the cut.
          canvas.drawPath(path, outerEdgePaint)

          val innerEdgePaint = Paint().apply {
            color = 0x80000000.toInt()
            style = Paint.Style.STROKE
            strokeWidth = 3f
          }
          canvas.drawPath(path, innerEdgePaint)

          result.add(PuzzlePiece(row, column, Edges(edgeTop, edgeRight, edgeBottom, edgeLeft), bmp))

          x += partWidth
        }
        y += partHeight
      }
      result
    }
  }

  private fun getRandomEdge(): Edge {
    return if (Random.nextBoolean()) {
      Edge.Bump
    } else {
      Edge.Hole
    }
  }

  /**
   * A bump pushes control points outward, toward negative coordinates on left and top sides and
   * positive ones on right and bottom sides. A hole does the opposite, and a plain edge gives 0.
   */
  private fun getSignLeftOrTop(edge: Edge): Float {
    return when (edge) {
      Edge.Plain -> .0f
      Edge.Bump -> -1f
      Edge.Hole -> 1f
    }
  }

  private fun getSignRightOrBottom(edge: Edge): Float {
    return when (edge) {
      Edge.Plain -> .0f
      Edge.Bump -> 1f
      Edge.Hole -> -1f
    }
  }
}
