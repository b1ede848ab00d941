/*
 * Feeds a RecyclerView with one row per scratch ticket, each showing a title and a gauge image
 * drawn on the fly. On every bind, getWidgetBitmap paints a 400 by 400 bitmap. It draws a grey
 * 288-degree track open at the bottom and a colored arc over it for current out of max. It then
 * adds the current value in large colored text, followed by the word OF and the max value in the
 * bottom-text color. The bitmap is rebuilt on each bind, and nothing is cached between rows.
 */
package com.fentevik.mobileapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fentevik.mobileapp.ui.Typefaces;

import java.util.List;

public class ScratchTicketSuccessAdapter extends RecyclerView.Adapter<ScratchTicketSuccessAdapter.MyViewHolder>  {

    Context context;
    List<MyLotteryScratchTicketSuccessFragment.ScratchTicket> scratchTktList;
    /**
     * One field for the whole adapter, reassigned by every new view holder, so it refers to the
     * card of the most recently created row.
     */
    CardView cv;

    /**
     * Sweep of the full gauge in degrees: starting at 126 it ends at 414, that is 54, leaving a
     * 72-degree gap centred on 90, the bottom of the circle.
     */
    private final float default_arc_angle = 288;
    private Path _arc;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView progressArc;
        TextView titleName;

        public MyViewHolder (View view) {
            super(view);
            progressArc = (ImageView) view.findViewById(R.id.progessBitmap);
            titleName = (TextView) view.findViewById(R.id.scratch_title_name);
            cv = (CardView) view.findViewById(R.id.cv);
        }
    }

    public ScratchTicketSuccessAdapter(Context context, List<MyLotteryScratchTicketSuccessFragment.ScratchTicket> scratchTktList) {
        this.context = context;
        this.scratchTktList = scratchTktList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from((parent.getContext())).inflate(R.layout.my_lottery_scratch_ticket_success_rowlayout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The list item is read three times by position, and getWidgetBitmap allocates a new
        // bitmap on each call.
        Bitmap progressBitmap = getWidgetBitmap(context,scratchTktList.get(position).currentValue,scratchTktList.get(position).maxValue,scratchTktList.get(position).arcColor);
        holder.progressArc.setImageBitmap(progressBitmap);
        holder.titleName.setText(scratchTktList.get(position).titleName);
    }

    @Override
    public int getItemCount() {
        return scratchTktList.size();
    }

    private Bitmap getWidgetBitmap(Context context, int current, int max, String colorStr) {

        // The float cast avoids integer division: current 3 of max 12 gives 25, where int division
        // would give 0.
        float percentage_progress = ((float) current / max) * 100;
        final float scale = context.getResources().getDisplayMetrics().density;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setStrokeWidth(50);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.SQUARE);

        Paint numberBottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // These sizes are overridden later. numberBottomPaint keeps (int)(100/scale) only until offsetA's
        // ascent is read, for example 33 at density 3.0.
        numberBottomPaint.setTextSize((int) (100.0 / scale));
        numberBottomPaint.setColor(Color.BLACK);
        numberBottomPaint.setTextAlign(Paint.Align.CENTER);

        Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        numberPaint.setTextSize((int) (100.0 / scale));
        numberPaint.setColor(Color.BLACK);
        numberPaint.setTextAlign(Paint.Align.CENTER);

        RectF rectf = new RectF();
        // A 50 px stroke centred on this rect, inset 30 px, reaches from 5 to 395, so the ring
        // fits inside the 400 px bitmap.
        rectf.set(30, 30, 370, 370);
        Bitmap gaugeBitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(gaugeBitmap);
        // The track color is slate grey at alpha 75 of 255, drawn first so the progress arc covers
        // it.
        paint.setColor(Color.argb(75,112,128,144));
        canvas.drawArc(rectf, 126, default_arc_angle, false, paint);
        // parseColor throws IllegalArgumentException for a string it cannot parse, and that
        // exception propagates out of the bind.
        paint.setColor(Color.parseColor(colorStr));
        // The colored sweep is the same share of 288 degrees, for example 72 degrees at 25
        // percent, starting from the same 126-degree point.
        canvas.drawArc(rectf, 126, default_arc_angle * (percentage_progress / 100), false, paint);
        // Final size of the current value text, in pixels of the bitmap, independent of density.
        numberPaint.setTextSize(110);
        Typeface avantface = Typefaces.get(context, Typefaces.FontName.getFontFileFromName("avant_bold"));
        numberPaint.setTypeface(avantface);
        numberBottomPaint.setTypeface(avantface);

        float offsetA = 0;
        float offsetB = 0;

        // Low to extra-high densities and unlisted ones place the text as 480 dpi does: offsetA
        // multiplies an ascent that shrinks as density grows, so it grows with density.
        int deviceDensity = context.getResources().getDisplayMetrics().densityDpi;

        // Vertical text offsets, in multiples of the text ascent, per screen density
        switch (deviceDensity) {
            case DisplayMetrics.DENSITY_LOW:
            case DisplayMetrics.DENSITY_MEDIUM:
            case DisplayMetrics.DENSITY_HIGH:
            case DisplayMetrics.DENSITY_XHIGH:
            default:
                // For example, a scale of 2.0 gives 5.33 and 3.0 gives 8, matching the XXHIGH
                // case.
                offsetA = 8 * scale / 3;
                offsetB = 3.3f;
                break;
            case DisplayMetrics.DENSITY_420:
                offsetA = 8;
                offsetB = 4;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                offsetA = 8;
                offsetB = 3.3f;
                break;
            case DisplayMetrics.DENSITY_560:
                offsetA = 9;
                offsetB = 3.3f;
                break;
        }

        numberPaint.setColor(Color.parseColor(colorStr));
        // The baseline is the bottom edge plus offset times ascent. Ascent is negative, so larger
        // offsets raise the text by multiples of the ascent of numberBottomPaint at its current size.
        canvas.drawText(current + "", gaugeBitmap.getWidth() / 2, gaugeBitmap.getHeight() + (offsetA * (numberBottomPaint.ascent())), numberPaint);

        // Horizontal centre, 200, used with the center-aligned paints for both bottom labels.
        int midWidth = gaugeBitmap.getWidth() / 2;

        int openedTextColor = ContextCompat.getColor(context, R.color.arc_bottom_text);
        numberBottomPaint.setColor(openedTextColor);

        _arc = new Path();
        int startCoord = -180;
        int arcDistance = -180;

        _arc.addArc(rectf, startCoord, arcDistance);
        // OF is drawn at size 50, so offsetB multiplies the smaller ascent at that size.
        numberBottomPaint.setTextSize(50);

        canvas.drawText("OF", midWidth, gaugeBitmap.getHeight() + (offsetB * (numberBottomPaint.ascent())), numberBottomPaint);

        numberBottomPaint.setTextSize(110);

        // The max value sits on the bitmap's bottom edge, at y 400, below the OF label.
        canvas.drawText(max + "", midWidth, gaugeBitmap.getHeight(), numberBottomPaint);

        return gaugeBitmap;
    }
}
