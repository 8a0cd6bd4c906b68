package com.milenor.caltaro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrolling pulse trace drawn with two paths that take turns: one is written at the right edge
 * while the other scrolls off to the left.
 */
public class GraphView extends View {
    public boolean drawPulse;
    public boolean drawing;
    public boolean descending;

    public int horizontalStep;
    public int verticalStep;
    public int viewWidth;
    public int centerY;

    public int pulsePhase;
    public int pulseOffset;
    public int pulseState = 1;

    public int currentY = 0;
    public int scrollOffset;

    public Paint paint;

    public Path currentPath;
    public Path previousPath;
    public List<Path> pathQueue;

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);

        drawing = false;

        pathQueue = new ArrayList<>();
        currentPath = new Path();
        previousPath = new Path();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(5f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Guards against re-entering while a frame is being built; the flag is cleared at the end
        // of every pass.
        if (drawing)
            return;

        drawing = true;

        // currentY is 0 only before the first frame, so sizes are taken from the laid-out view
        // once.
        if (currentY == 0) {
            centerY = getHeight() / 2;
            viewWidth = getWidth();
            verticalStep = getHeight() / 18;
            // The trace advances this many pixels per frame; for a width of 1040 the step is 4.
            horizontalStep = getWidth() / 260;

            //start draw at right offscreen and center
            currentPath.moveTo(viewWidth, centerY);
            previousPath.moveTo(viewWidth, centerY);
        }

        //determine next point
        switch (pulseState) {
            case 1:
                // drawing straight line

                // draw small bump for pulse
                //draw the pulse rise
                if (pulseOffset < horizontalStep && !descending) {
                    pulseOffset++;
                } else {
                    //draw the pulse drop
                    pulseOffset--;
                    descending = (currentY > centerY);
                }

                currentY = centerY + pulseOffset;

                // A pulse request is only acted on from the baseline state, so a spike is never
                // cut short.
                if (drawPulse)
                    pulseState = 2;
                break;
            case 2:
                // drawing the pulse spike
                // sharp spike 5 verticalsteps up
                pulsePhase += verticalStep;
                currentY = centerY - pulsePhase;
                // After five steps up (e.g. verticalStep 40 reaches 200 px above centre) the phase
                // resets and the drop begins.
                if (pulsePhase >= verticalStep * 5)
                    pulsePhase = 0;
                if (pulsePhase == 0)
                    pulseState = 3;
                break;
            case 3:
                // draw the pulse drop
                // sharp drop 3 verticalsteps down
                pulsePhase += verticalStep;
                currentY = centerY + pulsePhase;
                // The drop ends three steps below centre, then snaps to one step above it before
                // returning to baseline.
                if (pulsePhase >= verticalStep * 3) {
                    currentY = centerY - verticalStep;
                    pulsePhase = 0;
                }

                if (pulsePhase == 0) {
                    drawPulse = false;
                    pulseState = 1;
                }
                break;
        }

        //scrollOffset tells us whether we're scrolling the current path out of the way or are writing the other
        if (scrollOffset >= viewWidth) {
            scrollOffset += horizontalStep;

            //we're scrolling current path out of the way
            previousPath.lineTo(viewWidth, currentY);
            // moveTo after lineTo starts a new contour at the same point, so close() later does
            // not join back to the start.
            previousPath.moveTo(viewWidth, currentY);

            //if current path is done reset it and keep scrolling
            if (scrollOffset >= (viewWidth * 2)) {
                // The path that has fully scrolled off is restarted at the right edge, ready to be
                // written again.
                currentPath.reset();
                currentPath.moveTo(viewWidth, currentY);
                currentPath.lineTo(viewWidth, currentY);
                //finalise previous path when it is no longer needed
                previousPath.close();
                scrollOffset = 0;
            }
            // Both paths shift left by the same step so the two halves stay joined.
            currentPath.offset(-horizontalStep, 0);
            previousPath.offset(-horizontalStep, 0);
        } else {
            scrollOffset += horizontalStep;

            //we're writing the path
            currentPath.lineTo(viewWidth, currentY);
            currentPath.moveTo(viewWidth, currentY);

            //switch to other path
            if (scrollOffset >= (viewWidth)) {
                previousPath.reset();
                previousPath.moveTo(viewWidth, currentY);
                previousPath.lineTo(viewWidth, currentY);
                //finalise current path when it is no longer needed
                currentPath.close();
            }
            previousPath.offset(-horizontalStep, 0);
            currentPath.offset(-horizontalStep, 0);
        }

        pathQueue.add(currentPath);
        pathQueue.add(previousPath);

        for(Path p : pathQueue){
            canvas.drawPath(p, paint);
        }
        pathQueue.clear();

        // Requests the next frame right away, which is what keeps the trace moving.
        invalidate();
        drawing = false;
    }

    public void setDrawPulse(boolean val){
        drawPulse = val;
    }
}
