/*
 * Shows a list of Bonus records in a RecyclerView, each as either a progress-gauge card or a text
 * message card. getItemViewType decides the row kind from the record alone, and onCreateViewHolder
 * and onBindViewHolder both follow that choice, so each holder cast matches the layout inflated
 * for it. A card row draws its gauge into a fresh 400 by 400 bitmap on every bind and shows it in
 * an ImageView, with a short caption picked from the fill percentage. A message row turns the
 * record's amounts, state and balance fields into HTML-styled text. The holders are inner classes
 * and reach the adapter's context field directly.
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
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fentevik.mobileapp.data.Bonus;
import com.fentevik.mobileapp.ui.Typefaces;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BonusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static int TYPE_INFO = 3;
    private static int TYPE_TITLE = 4;
    /**
     * getItemViewType returns only TYPE_CARD or TYPE_MESSAGE, and onCreateViewHolder inflates the
     * message layout for every type other than TYPE_CARD.
     */
    private static int TYPE_CARD = 2;
    private static int TYPE_MESSAGE = 1;

    /**
     * Used by the inner holders for inflation, screen density, fonts and colours.
     */
    Context context;
    /**
     * The caller's list itself is kept, so later changes to it reach the screen only after the
     * adapter is notified of them.
     */
    ArrayList<Bonus> bonus;

    public BonusAdapter(ArrayList<Bonus> bonus, Context context) {
        this.bonus = bonus;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == TYPE_CARD) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.my_lottery_scratch_ticket_success_rowlayout, parent, false);

            return new CardViewHolder(view);

        }

        View view = LayoutInflater.from(context)
                .inflate(R.layout.my_lottery_scratch_ticket_message, parent, false);

        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Re-deriving the type from the same position gives the answer onCreateViewHolder saw, as
        // long as the record has not changed in between, so the casts below match the holder's
        // class.
        if (this.getItemViewType(position) == TYPE_CARD) {
            CardViewHolder cardViewHolder = (CardViewHolder) holder;
            Bonus currentBonus = bonus.get(position);
            cardViewHolder.setCardDetails(currentBonus);
        } else {
            MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
            Bonus currentBonus = bonus.get(position);
            messageViewHolder.setMessageDetails(currentBonus);
        }

    }

    @Override
    public int getItemCount() {
        return bonus.size();
    }

    @Override
    public int getItemViewType(int position) {
        // TextUtils.isEmpty counts both null and an empty string as empty, but the other two
        // fields are tested only for null. For example, a record with no description, no info
        // message and a promotion title of "" is still a message row.
        if ((TextUtils.isEmpty(bonus.get(position).getDescription()))
                && bonus.get(position).getInfoMessage() == null
                && bonus.get(position).getPromotionTitle() == null) {
            return TYPE_CARD;
        }
        return TYPE_MESSAGE;
    }

    public class CardViewHolder extends RecyclerView.ViewHolder {

        ImageView progressArc;
        TextView titleName;
        TextView gaugeMessage;

        public CardViewHolder(View itemView) {
            super(itemView);
            progressArc = (ImageView) itemView.findViewById(R.id.progessBitmap);
            titleName = (TextView) itemView.findViewById(R.id.scratch_title_name);
            gaugeMessage = (TextView) itemView.findViewById(R.id.gauge_message);
        }

        /**
         * Runs on each bind and redraws the gauge from scratch, so nothing from a recycled row's
         * previous gauge carries over.
         */
        public void setCardDetails(Bonus bonus) {
            Bitmap gaugeBitmap = getWidgetBitmap(context, bonus.getCurrentValue(), bonus.getMaxValue(), bonus.getGaugeFormat());
            // The same ratio getWidgetBitmap computes; e.g. current 30 and max 120 give 25, which
            // shows "YOU'RE ON YOUR WAY!".
            float percenatgeValue = ((float) bonus.getCurrentValue()/bonus.getMaxValue())*100;

            // Every branch sets the caption's visibility, which matters because holders are
            // recycled. Exactly 0 and exactly 100 hide it, values up to 50 get the first caption,
            // and anything else, including values over 100, gets the second.
            if (percenatgeValue == 0){
                gaugeMessage.setVisibility(View.GONE);
            }
            else if(percenatgeValue <= 50){
                gaugeMessage.setVisibility(View.VISIBLE);
                gaugeMessage.setText("YOU'RE ON YOUR WAY!");
            }else if(percenatgeValue == 100){
                gaugeMessage.setVisibility(View.GONE);

            }
            else{
                gaugeMessage.setVisibility(View.VISIBLE);
                gaugeMessage.setText("ALMOST THERE!");
            }
            progressArc.setImageBitmap(gaugeBitmap);
            titleName.setText(bonus.getTitleName());
        }

// Bitmap to draw arc
        private Bitmap getWidgetBitmap(Context context, int currentValue, int maxValue , String gaugeFormat) {

// Calculate arc percentage
            float percentage = ((float) currentValue/maxValue) * 100;

// Screen density
            float density = context.getResources().getDisplayMetrics().density;

// Arc paint
            Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            // The stroke width is in bitmap pixels and does not scale with density; its half-width
            // of 25 fits inside the 30-pixel margin of circleBox.
            arcPaint.setStrokeWidth(50);
            arcPaint.setStyle(Paint.Style.STROKE);
            // A square cap extends each end of the arc by half the stroke width past its end
            // angle.
            arcPaint.setStrokeCap(Paint.Cap.SQUARE);

            // Bottom number paint
            Paint numberBottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Neither this size nor the one for numberPaint draws text: the length-based sizes below
            // and the fixed 50 for "OF" replace them. This one's ascent places the top value.
            numberBottomPaint.setTextSize((int)(100.0 / density));
            numberBottomPaint.setColor(Color.BLACK);
            numberBottomPaint.setTextAlign(Paint.Align.CENTER);


            // Number color
            Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            numberPaint.setTextSize((int)(100.0 / density));
            numberPaint.setColor(Color.BLACK);
            numberPaint.setTextAlign(Paint.Align.CENTER);

// Circle bitmap
            RectF circleBox = new RectF();
            // RectF.set takes left, top, right and bottom, so the box spans 30 to 370 on both
            // axes, 340 pixels across, centred in the 400-pixel bitmap. With the 50-pixel stroke
            // the outer edge reaches 5 and 395.
            float circleX = 30, circleY = 30, circleWidth = 370, circleHeight = 370;
            circleBox.set(circleX, circleY, circleWidth, circleHeight);
            Bitmap gaugeBitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(gaugeBitmap);

// Draw grey circle
            arcPaint.setColor(Color.argb(75, 112, 128, 144));
            // Angles run clockwise from three o'clock. Starting at 126 and sweeping 288 ends at
            // 414, that is 54, leaving a 72-degree gap centred on 90, the bottom of the circle.
            canvas.drawArc(circleBox, 126, 288, false, arcPaint);

// Draw colored circle

            float arcDegrees = (percentage/100) * 288;
            arcPaint.setColor(Color.parseColor("#72DA21"));
            canvas.drawArc(circleBox, 126, arcDegrees, false, arcPaint);

// Draw number value centered

            String pointsPlaceValueTop;
            String pointsPlaceValueBottom;

            // Format names compare case-insensitively, and any format other than pence or dollar
            // shows the bare integers. A null format throws here.
            if (gaugeFormat.equalsIgnoreCase("pence")) {
                double poundsCurrent = currentValue / 100.0;
                double poundsMax = maxValue / 100.0;

                DecimalFormat decimalFormat = new DecimalFormat("####.##");

                // Integer division equals float division only for whole hundreds, e.g. 500 gives 5
                // and 5.0. Then the pattern drops the decimals, giving "$5", and 100000 gives
                // "$1000" with no grouping; otherwise 1234 gives "$12.34" and 123456 gives
                // "$1,234.56". Both formats use the default locale's symbols.
                if (currentValue / 100 == (float) currentValue / 100) {
                    pointsPlaceValueTop = "$" + decimalFormat.format(poundsCurrent);
                } else {
                    pointsPlaceValueTop = "$" + String.format("%,.2f", poundsCurrent);
                }


                // The maximum is tested on its own, so the top and bottom values can come out in
                // different styles.
                if (maxValue / 100 == (float) maxValue / 100) {
                    pointsPlaceValueBottom = "$" + decimalFormat.format(poundsMax);
                } else {
                    pointsPlaceValueBottom = "$" + String.format("%,.2f", poundsMax);
                }

            } else if (gaugeFormat.equalsIgnoreCase("dollar")) {
                // Here the values are taken as whole units: 25 becomes "$25".
                pointsPlaceValueTop = "$" + currentValue;
                pointsPlaceValueBottom = "$" + maxValue;

            } else {

                pointsPlaceValueTop = Integer.toString(currentValue);
                pointsPlaceValueBottom = Integer.toString(maxValue);
            }

            // Longer strings get smaller text so they fit inside the arc: "7" is drawn at 110,
            // "$5" at 100, and "$12.34", six characters, at 60.
            if (pointsPlaceValueTop.length() > 0) {
                if (pointsPlaceValueTop.length() == 1)
                    numberPaint.setTextSize((float) 110);
                else if (pointsPlaceValueTop.length() == 2)
                    numberPaint.setTextSize((float) 100);
                else if (pointsPlaceValueTop.length() == 3)
                    numberPaint.setTextSize((float) 80);
                else if (pointsPlaceValueTop.length() == 4)
                    numberPaint.setTextSize((float) 70);
                else
                    numberPaint.setTextSize((float) 60);
            }

            numberPaint.setFakeBoldText(true);

            Typeface typeface =
                    Typefaces.get(
                            context, Typefaces.FontName.getFontFileFromName("avant_medium"));

            numberPaint.setTypeface(typeface);
            // The typeface also changes the font metrics, so it has to be set before ascent() is
            // read for placement below.
            numberBottomPaint.setTypeface(typeface);

            int xxhdpi = 480;
            int xhdpi = 320;
            int hdpi = 240;
            int mdpi = 160;
            int ldpi = 120;
            int at420dpi = 420;
            int at560dpi = 560;
            int dpi = context.getResources().getDisplayMetrics().densityDpi;

            // Text offsets tuned per screen density. The top factor multiplies an ascent that
            // shrinks as density grows, so by default it grows with density: 6 at 320 dpi.
            float TopTextAdjustment = 3 * density;
            // This factor multiplies the ascent at text size 50, which is set just before "OF" is
            // drawn.
            float BottomTextAdjustment = 3.7f;

            // The 120–320 dpi buckets keep the defaults. 560 dpi raises only the top factor, and
            // unlisted densities place "OF" as 420 and 480 dpi do. densityDpi must match exactly.
            if (dpi == xxhdpi) {
                TopTextAdjustment = 9;
                BottomTextAdjustment = 4;
            } else if (dpi == at420dpi) {
                TopTextAdjustment = 8;
                BottomTextAdjustment = 4;
            } else if (dpi == at560dpi) {
                TopTextAdjustment = 10;
            } else if (dpi != ldpi && dpi != mdpi && dpi != hdpi && dpi != xhdpi) {
                BottomTextAdjustment = 4;
            }
            numberPaint.setColor(Color.parseColor("#72DA21"));
            // ascent() is negative and scales with text size. numberBottomPaint still has its
            // first size, 100 / density, which the factors above are tuned for. A larger factor
            // lifts the baseline further above the bottom edge.
            canvas.drawText(pointsPlaceValueTop, gaugeBitmap.getWidth() / 2, gaugeBitmap.getHeight() + TopTextAdjustment * numberBottomPaint.ascent(), numberPaint);

            // Both lower lines are centred on half the bitmap width, 200, like the top value.
            int pointsValueFirstXpositiom = gaugeBitmap.getWidth() / 2;
            numberBottomPaint.setColor(ContextCompat.getColor(context, R.color.arc_bottom_text));
            Path arcPath = new Path();
            arcPath.addArc(circleBox, -180, -180);
            // Size 50 is in pixels and fixed, so "OF" has the same size on every density, and the
            // ascent read on the next line comes from it.
            numberBottomPaint.setTextSize(50);
            // The added 10 moves "OF" 10 pixels lower than the factor alone would.
            canvas.drawText("OF", pointsValueFirstXpositiom, gaugeBitmap.getHeight() + BottomTextAdjustment * numberBottomPaint.ascent() + 10, numberBottomPaint);


            // The same size ladder as the top value, applied to the maximum's string only after
            // "OF" has been drawn, so "OF" keeps size 50.
            if (pointsPlaceValueBottom.length() > 0) {
                if (pointsPlaceValueBottom.length() == 1)
                    numberBottomPaint.setTextSize((float) 110);
                else if (pointsPlaceValueBottom.length() == 2)
                    numberBottomPaint.setTextSize((float) 100);
                else if (pointsPlaceValueBottom.length() == 3)
                    numberBottomPaint.setTextSize((float) 80);
                else if (pointsPlaceValueBottom.length() == 4)
                    numberBottomPaint.setTextSize((float) 70);
                else
                    numberBottomPaint.setTextSize((float) 60);
            }
            // The baseline sits on the bottom edge of the bitmap, at y 400; the two lines above
            // are placed by negative ascent offsets from that same edge.
            canvas.drawText(pointsPlaceValueBottom, pointsValueFirstXpositiom, gaugeBitmap.getHeight(), numberBottomPaint);

            return gaugeBitmap;
        }

    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {

        TextView message, messageTitle, cardTitle , messageDescription , balancePoints , messagePromotionTitle;

        public MessageViewHolder(View itemView) {
            super(itemView);
            cardTitle = itemView.findViewById(R.id.card_title);
            messageTitle = itemView.findViewById(R.id.message_card_title);
            messagePromotionTitle = itemView.findViewById(R.id.message_promotion_title);
            message = itemView.findViewById(R.id.message_card);
            messageDescription = itemView.findViewById(R.id.message_card_description);
            balancePoints = itemView.findViewById(R.id.message_card_balance);
        }

        /**
         * A null state takes the not-complete branch. Any exception, such as non-numeric amounts,
         * is only logged. The views keep whatever text they already held.
         */
        public void setMessageDetails(Bonus bonus) {
            try{
                String actualAmount = bonus.getActualAmount();
                String intentAmount = bonus.getIntentAmount();

                if("complete".equalsIgnoreCase(bonus.getState())) {
                    // The cap sentence appears when the credited amount is below the intended
                    // amount times the multiplier, e.g. intent 10, multiplier 3 and actual 20,
                    // since 20 is below 30.
                    if (Integer.parseInt(actualAmount) < Integer.parseInt(intentAmount) * bonus.getMultiplier()) {
                        String descriptionFormat = "Your account has been credited with <strong> " + bonus.getActualAmount() + "</strong > prize points, " + "you have exceeded your point cap.";
                        messageDescription.setText(Html.fromHtml(descriptionFormat));
                    } else{
                        String descriptionFormat = "Your account has been credited with <strong> " + bonus.getActualAmount() + "</strong > prize points.";
                        messageDescription.setText(Html.fromHtml(descriptionFormat));
                    }
                    // The title shows the full intended prize, here 30 PRIZE POINTS, even when
                    // less was credited.
                    int multiplierPrizePoints = Integer.parseInt(bonus.getIntentAmount()) *  bonus.getMultiplier();
                    // Both state branches set the title's visibility, and both balance branches
                    // below make the balance visible, so a recycled row does not keep a stale
                    // visibility.
                    messageTitle.setVisibility(View.VISIBLE);
                    messageTitle.setText(multiplierPrizePoints + " " + "PRIZE POINTS");
                } else {
                    messageTitle.setVisibility(View.GONE);
                    messageDescription.setText("There was a problem with your award. Please check your reward history");
                }
                messagePromotionTitle.setText(bonus.getPromotionTitle());
                // The balance text has three forms: full detail when limit, quantum and value are
                // all present, a problem note when any of them is missing, and a problem note
                // alone when there is no balance.
                if(bonus.getBalancePoints() != null) {
                    balancePoints.setVisibility(View.VISIBLE);
                    if(bonus.getLimit() != null && bonus.getQuantum() != null && bonus.getValue() != null) {
                    // Limit is parsed from a string while value is a number object; e.g. limit
                    // "500" and value 350 leave 150, giving "You can collect up to 150 more prize
                    // points this " followed by the quantum. A result of 0 drops that sentence,
                    // and a negative one keeps it.
                    int actualRemainingAmount = Integer.parseInt(bonus.getLimit()) - bonus.getValue().intValue();
                    if(actualRemainingAmount == 0){
                        String balancePointFormat = "You have a total of <strong> " + bonus.getBalancePoints() + "</strong > prize points.<br></br>";
                        balancePoints.setText(Html.fromHtml(balancePointFormat));
                    }else{
                        String balancePointFormat = "You have a total of <strong> " + bonus.getBalancePoints() + "</strong > prize points.<br></br>" + " You can collect up to " + "<strong> " + actualRemainingAmount + "</medium></strong> more prize points this "+ bonus.getQuantum() + ".";
                        balancePoints.setText(Html.fromHtml(balancePointFormat));
                    }
                    }else{
                        String balancePointFormat = "You have a total of <strong> " + bonus.getBalancePoints() + "</strong > prize points.<br></br>" + "There was a problem with your balance. Please check your reward history.";
                        balancePoints.setText(Html.fromHtml(balancePointFormat));
                    }
                } else{
                    balancePoints.setVisibility(View.VISIBLE);
                    balancePoints.setText("There was a problem with your balance. Please check your reward history");

                }

            }catch(Exception e){
                Log.i("Bonusing error","Error while parsing bonus data");
            }
        }
    }

    /**
     * Holds one text view, filled with the record's info message.
     */
    public class InfoViewHolder extends RecyclerView.ViewHolder {

        TextView info;

        public InfoViewHolder(View itemView) {
            super(itemView);
            info = (TextView) itemView.findViewById(R.id.summaryTv);
        }

        public void setInfoDetails(Bonus bonus) {
            info.setText(bonus.getInfoMessage());
        }
    }

    /**
     * Holds one text view, filled with the record's promotion title.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {

        TextView title;

        public TitleViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.promotionTitle);
        }

        public void setPromotionTitle(Bonus bonus) {
            title.setText(bonus.getPromotionTitle());
        }
    }
}
