/*
 * Builds the results screen from the poll-questions reply. onSuccess parses the body as JSON and,
 * when status is "success", appends to graphView.resultsLayout, for each item of data, a numbered
 * question heading, a horizontal bar chart of its counters and a vertical list of colored option
 * labels. Tapping a bar or a label goes through ChartSelectListener or VoteClickListener, which
 * record the poll, question and option and open the voters screen. Any other status shows the
 * reply's message in a toast, and a network failure is only logged.
 */
package com.draveno.otherscreens;

import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PollResponseHandler extends AsyncHttpResponseHandler {
    final GraphView graphView;
    /**
     * Kept so both click listeners can store it when a bar or label is tapped.
     */
    final String pollId;

    PollResponseHandler(GraphView graphView, String pollId) {
        this.graphView = graphView;
        this.pollId = pollId;
    }

    @Override
    public void onSuccess(int getstatusCode, Header[] headers, byte[] responseBody) {


        // Decoded with the platform default charset; the parsed object is kept on
        // graphView.response.
        String jsonArray = new String(responseBody);
        try {
            graphView.response=new JSONObject(jsonArray);
            if (graphView.response.getString("status").equalsIgnoreCase("success")) {
                JSONObject object;
                JSONArray data = graphView.response.getJSONArray("data");

                // Views are added in order, so questions appear top to bottom as in data; a
                // malformed item throws and ends the loop, leaving earlier questions on screen.
                for (int index = 0; index < data.length(); index++) {
                    object = data.getJSONObject(index);
                    String questionItem = object.getString("post_title");
                    String questionId = object.getString("ID");
                    JSONArray choices = object.getJSONArray("choices");
                    // counters must be at least as long as choices, because each option reads its
                    // count at the same index; a shorter array throws at the first missing count.
                    JSONArray counters = object.getJSONArray("counters");

                    LinearLayout.LayoutParams lPars =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    //create textview with questions text
                    TextView textView = new TextView(graphView.getApplicationContext());
                    // Headings are numbered from 1, so index 0 shows "1) " before the title.
                    textView.setText(String.valueOf(index + 1) + ") " + questionItem);
                    textView.setTextColor((Color.BLACK));
                    textView.setPadding(0, 40, 0, 5);
                    graphView.resultsLayout.addView(textView);


                    // graphView.chart is overwritten for each question, so after the loop it
                    // refers only to the last chart.
                    graphView.chart = new HorizontalBarChart(graphView.getApplicationContext());
                    graphView.chart.setDrawBarShadow(false);
                    graphView.chart.setDrawValueAboveBar(true);
                    graphView.chart.setDescription("");

                    graphView.chart.setMaxVisibleValueCount(100);

                    graphView.chart.setPinchZoom(false);

                    graphView.chart.setDrawGridBackground(false);


                    // A fixed height of 500 pixels per chart, with 20-pixel margins above and
                    // below.
                    lPars.height = 500;
                    lPars.setMargins(0, 20, 0, 20);

                    graphView.chart.setLayoutParams(lPars);


                    XAxis xl = graphView.chart.getXAxis();
                    xl.setPosition(XAxis.XAxisPosition.BOTTOM);
                    xl.setDrawAxisLine(false);
                    xl.setDrawGridLines(false);
                    xl.setGridLineWidth(0.1f);

                    YAxis leftAxis = graphView.chart.getAxisLeft();
                    leftAxis.setDrawAxisLine(false);
                    leftAxis.setDrawGridLines(false);
                    leftAxis.setGridLineWidth(0.1f);

                    YAxis rightAxis = graphView.chart.getAxisRight();
                    rightAxis.setDrawAxisLine(false);


                    ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

                    ArrayList<String> xVals = new ArrayList<String>();

                    LinearLayout.LayoutParams layoutParams;

                    LinearLayout llOption = new LinearLayout(graphView.getApplicationContext());
                    llOption.setOrientation(LinearLayout.VERTICAL);

                    // parsing data
                    for (int optionIndex = 0; optionIndex < choices.length(); optionIndex++) {
                        int count = counters.getInt(optionIndex);
                        String optionName = choices.getString(optionIndex);

                        LinearLayout llOption1 = new LinearLayout(graphView.getApplicationContext());
                        llOption1.setOrientation(LinearLayout.HORIZONTAL);


                        ImageView imageViewColor= new ImageView(graphView.getApplicationContext());
                        // The swatch uses the same index modulo the palette length that the data
                        // set uses to color bars. With n colors, option n wraps back to the first
                        // color, so each swatch matches its bar.
                        imageViewColor.setBackgroundColor(ColorTemplate.LIBERTY_COLORS[optionIndex % ColorTemplate.LIBERTY_COLORS.length]);
                        imageViewColor.setMaxHeight(20);
                        imageViewColor.setMinimumHeight(20);
                        imageViewColor.setMaxWidth(20);
                        imageViewColor.setMinimumWidth(20);

                        layoutParams = new LinearLayout.LayoutParams(20, 20);
                        layoutParams.gravity = Gravity.CENTER;
                        layoutParams.setMargins(50, 25, 25, 25);
                        imageViewColor.setLayoutParams(layoutParams);
                        llOption1.addView(imageViewColor);

                        TextView textViewOption = new TextView(graphView.getApplicationContext());
                        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.CENTER;
                        textViewOption.setLayoutParams(layoutParams);

                        textViewOption.setText(optionName);
                        // The tag holds the option index; the click listener receives the question
                        // id and option name directly.
                        textViewOption.setTag(optionIndex);
                        textViewOption.setTextColor(Color.DKGRAY);
                        textViewOption.setTextSize(10);

                        textViewOption.setOnClickListener(new VoteClickListener(this,
                                questionId,
                                optionName));

                        llOption1.addView(textViewOption);

                        llOption.addView(llOption1);

                        // Axis labels are 1-based, but each BarEntry uses the 0-based optionIndex
                        // as its x index, and ChartSelectListener relies on that index to look up
                        // the choice.
                        xVals.add(String.valueOf(optionIndex + 1));
                        yVals1.add(new BarEntry(count, optionIndex));
                    }
                    BarDataSet entries = new BarDataSet(yVals1, "Votes");
                    entries.setColors(ColorTemplate.LIBERTY_COLORS);
                    ArrayList quesAnswers = new ArrayList();
                    quesAnswers.add(entries);
                    BarData data1 = new BarData(xVals, quesAnswers);

                    graphView.chart.setData(data1);
                    // A non-numeric ID makes parseInt throw; the outer catch prints it, and this
                    // chart and all later questions are not added.
                    graphView.chart.setTag(Integer.parseInt(questionId));
                    graphView.chart.setOnChartValueSelectedListener(new ChartSelectListener(this,
                            questionId,
                            choices));
                    Legend legend = graphView.chart.getLegend();

                    legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
                    legend.setWordWrapEnabled(true);

                    // The legend is disabled after being positioned, so only the option list below
                    // the chart names the bars.
                    legend.setEnabled(false);


                    // The chart goes above its option list, and both follow the heading added
                    // earlier.
                    graphView.resultsLayout.addView(graphView.chart);
                    graphView.resultsLayout.addView(llOption);
                }
            }
            else{
                // The text comes from the reply's message field; a duration of 1 equals
                // Toast.LENGTH_LONG.
                Toast.makeText(graphView,graphView.response.getString("message"),1).show();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int getstatusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Nothing is shown to the user, and the results layout stays empty.
        Log.e("GraphView", "Failed to fetch Response");

    }
}
