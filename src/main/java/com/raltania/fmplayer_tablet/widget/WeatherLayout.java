/*
 * Shows a clock, a date, the current weather and up to four daily forecast rows, and refreshes
 * them once a minute while the view is attached to a window. After setValue picks the weatherId,
 * attaching registers for the system time tick and starts a first load. Each load runs
 * getWeatherInfo, which reads the newest stored WeatherData row for that id, parses its JSON and
 * hands the result to updateWeather as weatherHandler message 1000. While attached, updateWeather
 * redraws the clock on every call, even when no usable weather data exists. Detaching unregisters
 * the receiver and drops queued update messages.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltania.fmplayer_tablet.R;
import com.raltania.fmplayer_tablet.dbflow.WeatherData;
import com.raltania.fmplayer_tablet.dbflow.WeatherData_Table;
import com.raltania.fmplayer_tablet.gson.GetConfigResultJson;
import com.raltania.fmplayer_tablet.gson.GsonUtil;
import com.raltania.fmplayer_tablet.gson.WeatherInfoJson;
import com.raltania.fmplayer_tablet.util.FrescoUtil;
import com.raltania.fmplayer_tablet.util.Preferences;
import com.raltania.fmplayer_tablet.util.TypeFaceUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * 天气讯息视图
 */
public class WeatherLayout extends FrameLayout {

    /**
     * Set by initLayout and used for string lookups, for reading preferences and for registering
     * and unregistering the time-tick receiver.
     */
    Context context;

    /**
     * Matches only ACTION_TIME_TICK, which the system broadcasts each minute; it is registered on
     * attach and unregistered on detach.
     */
    private IntentFilter timeTickFilter;
    private LinearLayout todayLayout;
    private LinearLayout next1DayLayout;
    private LinearLayout next2DayLayout;
    private LinearLayout next3DayLayout;
    private ImageView weatherImage;
    private SimpleDraweeView backgroundImage;
    private ImageView todayWeatherIcon;
    private ImageView next1WeatherIcon;
    private ImageView next2WeatherIcon;
    private ImageView next3WeatherIcon;
    private TextView weatherDescription;
    private TextView todayLabel;
    private TextView next1DayLabel;
    private TextView next2DayLabel;
    private TextView next3DayLabel;
    private TextView todayLowText;
    private TextView todayHighText;
    private TextView next1LowText;
    private TextView next1HighText;
    private TextView next2LowText;
    private TextView next2HighText;
    private TextView next3LowText;
    private TextView next3HighText;

    private TextView timeText;
    private TextView dateText;
    private TextView nowWeatherText;
    private TextView cityText;
    private TextView stateText;

    /**
     * Key for the WeatherData query. Set it through setValue before the view is attached, because
     * attaching starts the first query.
     */
    private String weatherId;
    private String locationKey;
    /**
     * True between onAttachedToWindow and onDetachedFromWindow. updateWeather ignores results that
     * arrive outside that span, such as a query that was already queued when the view detached.
     */
    private boolean attached;

    private float scale = 1f;

    /**
     * Caps how many forecast rows may show. Row n (today is 0) is visible only if n <
     * maxForecastDays and a matching forecast was found, so 4 allows every row.
     */
    private int maxForecastDays = 4;

    /**
     * Bound to the looper of the thread that constructs the view. It runs the database query
     * posted by getWeatherInfo and then delivers the result as message 1000, so the query and the
     * view update happen in order on that same thread.
     */
    private Handler weatherHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj is null when no row exists or its JSON failed to parse; updateWeather
                // then only refreshes the clock.
                case 1000:
                    updateWeather((WeatherInfoJson) msg.obj);
                    break;

            }
        }
    };

    public WeatherLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Unlike the other constructors, this one calls initLayout directly with the given width and
     * height instead of going through init.
     */
    public WeatherLayout(Context context, int width, final int height) {
        super(context);
        this.initLayout(context, width, height);
    }

    public WeatherLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeatherLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Each minute tick reloads the stored weather, so the clock and any newly stored data are
     * redrawn without a separate timer.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                getWeatherInfo();
            }
        }
    };


    private void init(Context context) {
        initLayout(context, -1, -1);
    }

    /**
     * Inflates zone_weather into this frame and caches each child view the updates write to. It
     * applies Helvetica Neue to the date, clock, day labels, description, temperatures, city and
     * state; the current-temperature text keeps the layout's font.
     */
    private void initLayout(Context context, int width, final int height) {
        this.context = context;
        timeTickFilter = new IntentFilter();
        timeTickFilter.addAction(Intent.ACTION_TIME_TICK);
        // attachToRoot true adds the inflated views as children of this FrameLayout, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.zone_weather, this, true);
        todayLayout = (LinearLayout) findViewById(R.id.ll_today);
        next1DayLayout = (LinearLayout) findViewById(R.id.ll_next1_day);
        next2DayLayout = (LinearLayout) findViewById(R.id.ll_next2_day);
        next3DayLayout = (LinearLayout) findViewById(R.id.ll_next3_day);
        weatherImage = (ImageView) findViewById(R.id.iv_weather_image);
        backgroundImage = (SimpleDraweeView) findViewById(R.id.iv_image);
        todayWeatherIcon = (ImageView) findViewById(R.id.iv_today_weather);
        next1WeatherIcon = (ImageView) findViewById(R.id.iv_next1_weather);
        next2WeatherIcon = (ImageView) findViewById(R.id.iv_next2_weather);
        next3WeatherIcon = (ImageView) findViewById(R.id.iv_next3_weather);
        weatherDescription = (TextView) findViewById(R.id.tv_weather_description);
        todayLabel = (TextView) findViewById(R.id.tv_today);
        next1DayLabel = (TextView) findViewById(R.id.tv_next1_day);
        next2DayLabel = (TextView) findViewById(R.id.tv_next2_day);
        next3DayLabel = (TextView) findViewById(R.id.tv_next3_day);
        todayLowText = (TextView) findViewById(R.id.tv_today_weather_low);
        todayHighText = (TextView) findViewById(R.id.tv_today_weather_high);
        next1LowText = (TextView) findViewById(R.id.tv_next1_weather_low);
        next1HighText = (TextView) findViewById(R.id.tv_next1_weather_high);
        next2LowText = (TextView) findViewById(R.id.tv_next2_weather_low);
        next2HighText = (TextView) findViewById(R.id.tv_next2_weather_high);
        next3LowText = (TextView) findViewById(R.id.tv_next3_weather_low);
        next3HighText = (TextView) findViewById(R.id.tv_next3_weather_high);

        timeText = (TextView) findViewById(R.id.tv_time);
        dateText = (TextView) findViewById(R.id.tv_date);
        nowWeatherText = (TextView) findViewById(R.id.tv_now_weather);
        cityText = (TextView) findViewById(R.id.tv_city);
        stateText = (TextView) findViewById(R.id.tv_state);

        TypeFaceUtil.setTextWidgetTypeFace(getContext(), dateText, "Helvetica Neue");
        TypeFaceUtil.setTextWidgetTypeFace(getContext(), timeText, "Helvetica Neue");
        TypeFaceUtil.setTextWidgetTypeFace(getContext(), todayLabel, "Helvetica Neue");
        TypeFaceUtil.setTextWidgetTypeFace(getContext(), next1DayLabel, "Helvetica Neue");
        TypeFaceUtil.setTextWidgetTypeFace(getContext(), next2DayLabel, "Helvetica Neue");
        TypeFaceUtil.setTextWidgetTypeFace(getContext(), next3DayLabel, "Helvetica Neue");
        TypeFaceUtil.setTextWidgetTypeFace(getContext(), weatherDescription, "Helvetica Neue");
        TypeFaceUtil.setTextWidgetTypeFace(getContext(), todayLowText, "Helvetica Neue");
        TypeFaceUtil.setTextWidgetTypeFace(getContext(), todayHighText, "Helvetica Neue");
        TypeFaceUtil.setTextWidgetTypeFace(getContext(), next1LowText, "Helvetica Neue");
        TypeFaceUtil.setTextWidgetTypeFace(getContext(), next1HighText, "Helvetica Neue");
        TypeFaceUtil.setTextWidgetTypeFace(getContext(), next2LowText, "Helvetica Neue");
        TypeFaceUtil.setTextWidgetTypeFace(getContext(), next2HighText, "Helvetica Neue");
        TypeFaceUtil.setTextWidgetTypeFace(getContext(), next3LowText, "Helvetica Neue");
        TypeFaceUtil.setTextWidgetTypeFace(getContext(), next3HighText, "Helvetica Neue");
        TypeFaceUtil.setTextWidgetTypeFace(getContext(), cityText, "Helvetica Neue");
        TypeFaceUtil.setTextWidgetTypeFace(getContext(), stateText, "Helvetica Neue");
    }

    /**
     * Cuts off the decimal part instead of rounding: "23.7" gives "23°" and "-4.2" gives "-4°". A
     * string with no dot, or with the dot first as in ".5", is returned whole with the degree sign
     * added.
     */
    private String formatTemperature(String temperature) {
        if (!TextUtils.isEmpty(temperature)) {
            int index = temperature.indexOf(".");
            if (index > 0) {
                return temperature.substring(0, index) + "°";
            }
        }
        return temperature + "°";
    }

    /**
     * Maps a two-digit code with a d or n suffix, compared case-insensitively, to the matching _d
     * or _n background picture. Empty or unrecognised codes keep the clear-sky _d image.
     */
    private int getBackgroundImageRes(String icon) {
        int resId = R.mipmap.w_clear_sky_d;
        if (!TextUtils.isEmpty(icon)) {
            switch (icon.toLowerCase()) {
                case "01d":
                    resId = R.mipmap.w_clear_sky_d;
                    break;
                case "01n":
                    resId = R.mipmap.w_clear_sky_n;
                    break;
                case "02d":
                    resId = R.mipmap.w_few_clouds_d;
                    break;
                case "02n":
                    resId = R.mipmap.w_few_clouds_n;
                    break;
                case "03d":
                    resId = R.mipmap.w_scattered_clouds_d;
                    break;
                case "03n":
                    resId = R.mipmap.w_scattered_clouds_n;
                    break;
                case "04d":
                    resId = R.mipmap.w_broken_cloud_d;
                    break;
                case "04n":
                    resId = R.mipmap.w_broken_cloud_n;
                    break;
                case "09d":
                    resId = R.mipmap.w_rain_d;
                    break;
                case "09n":
                    resId = R.mipmap.w_rain_n;
                    break;
                case "10d":
                    resId = R.mipmap.w_shower_rain_d;
                    break;
                case "10n":
                    resId = R.mipmap.w_shower_rain_n;
                    break;
                case "11d":
                    resId = R.mipmap.w_thunderstorm_d;
                    break;
                case "11n":
                    resId = R.mipmap.w_thunderstorm_n;
                    break;
                case "13d":
                    resId = R.mipmap.w_snow_d;
                    break;
                case "13n":
                    resId = R.mipmap.w_snow_n;
                    break;
                case "50d":
                    resId = R.mipmap.w_mist_d;
                    break;
                case "50n":
                    resId = R.mipmap.w_mist_n;
                    break;
            }
        }
        return resId;
    }

    /**
     * Takes the same codes as getBackgroundImageRes but returns the small condition icon; empty or
     * unknown codes fall back to w01d.
     */
    private int getIconRes(String icon) {
        int resId = R.mipmap.w01d;
        if (!TextUtils.isEmpty(icon)) {
            switch (icon.toLowerCase()) {
                case "01d":
                    resId = R.mipmap.w01d;
                    break;
                case "01n":
                    resId = R.mipmap.w01n;
                    break;
                case "02d":
                    resId = R.mipmap.w02d;
                    break;
                case "02n":
                    resId = R.mipmap.w02n;
                    break;
                case "03d":
                    resId = R.mipmap.w03d;
                    break;
                case "03n":
                    resId = R.mipmap.w03n;
                    break;
                case "04d":
                    resId = R.mipmap.w04d;
                    break;
                case "04n":
                    resId = R.mipmap.w04n;
                    break;
                case "09d":
                    resId = R.mipmap.w09d;
                    break;
                case "09n":
                    resId = R.mipmap.w09n;
                    break;
                case "10d":
                    resId = R.mipmap.w10d;
                    break;
                case "10n":
                    resId = R.mipmap.w10n;
                    break;
                case "11d":
                    resId = R.mipmap.w11d;
                    break;
                case "11n":
                    resId = R.mipmap.w11n;
                    break;
                case "13d":
                    resId = R.mipmap.w13d;
                    break;
                case "13n":
                    resId = R.mipmap.w13n;
                    break;
                case "50d":
                    resId = R.mipmap.w50d;
                    break;
                case "50n":
                    resId = R.mipmap.w50n;
                    break;
            }
        }
        return resId;
    }

    /**
     * Only stores the values and reloads nothing, so the new id takes effect at the next attach or
     * minute tick.
     */
    public void setValue(String weatherId, String locationKey) {
        this.weatherId = weatherId;
        this.locationKey = locationKey;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set before the load is posted, so updateWeather does not discard the resulting message.
        attached = true;
        getWeatherInfo();
        // Pairs with the unregisterReceiver call in onDetachedFromWindow.
        context.registerReceiver(timeTickReceiver, timeTickFilter);
    }

    /**
     * Only the listed codes change a colour; every update first restores the default white of
     * cityText and stateText.
     */
    private void setTextColor(String icon) {
        // Also loads the background picture for the code through Fresco, so a caller sets the
        // image and the text colours in one step.
        FrescoUtil.loadDrawableResource(backgroundImage, getBackgroundImageRes(icon));
        // Both texts return to white first, so a colour set for an earlier code does not carry
        // over when the code changes.
        this.cityText.setTextColor(getResources().getColor(android.R.color.white));
        this.stateText.setTextColor(getResources().getColor(android.R.color.white));
        if (!TextUtils.isEmpty(icon)) {
            switch (icon.toLowerCase()) {
                case "09d":
                case "10n":
                case "13n":
                case "50n":
                    // Each listed code changes only one of the two texts; the other stays white.
                    this.cityText.setTextColor(getResources().getColor(R.color.weather_city2_color));
                    break;

                case "03d":
                case "50d":
                    this.stateText.setTextColor(getResources().getColor(R.color.weather_state2_color));
                    break;
            }
        }
    }

    private void getWeatherInfo() {
        weatherHandler.post(new Runnable() {
            @Override
            public void run() {
                // orderBy(createdTime, false) sorts newest first, so querySingle returns the most
                // recent row stored for weatherId.
                WeatherData weatherData = SQLite.select().from(WeatherData.class).where(WeatherData_Table.weatherId.eq(weatherId)).orderBy(WeatherData_Table.createdTime, false).querySingle();
                WeatherInfoJson weatherInfoJson = null;
                if (weatherData != null) {
                    // Malformed JSON is swallowed and leaves weatherInfoJson null, which
                    // updateWeather handles the same way as a missing row.
                    try {
                        weatherInfoJson = GsonUtil.gson.fromJson(weatherData.getInfo(), WeatherInfoJson.class);
                    } catch (Exception e) {
                    }
                }
                // Routing the result through message 1000 lets onDetachedFromWindow cancel a
                // result still in the queue with removeMessages(1000).
                Message message = weatherHandler.obtainMessage(1000, weatherInfoJson);
                weatherHandler.sendMessage(message);
            }
        });
    }

    private void updateWeather(WeatherInfoJson weatherInfo) {
        if (attached) {
            // The clock uses the time zone from the weather data when it is present, and otherwise
            // the zone in the saved config.
            String timeZone = null;
            if (weatherInfo != null) {
                timeZone = weatherInfo.timeZone;
            } else {
                GetConfigResultJson configResultJson = Preferences.getInstance(context).getConfigData();
                if (configResultJson != null) {
                    timeZone = configResultJson.timeZone;
                }
            }

            DateTime dateTime;
            try {
                // Joda treats a null id as the default zone, and an id it does not know makes
                // forID throw; the catch then falls back to the device's default zone.
                DateTimeZone dateTimeZone = DateTimeZone.forID(timeZone);
                dateTime = new DateTime(dateTimeZone);
            } catch (Exception e) {
                dateTime = new DateTime();
            }

            // Weather fields change only for a parsed result whose ret.status is 0. Otherwise the
            // texts and rows keep what an earlier update showed, and only the clock below moves
            // on.
            if (weatherInfo != null && weatherInfo.ret != null && weatherInfo.ret.status == 0) {
                String cityName = weatherInfo.cityName;
                if (!TextUtils.isEmpty(cityName)) {
                    // Splits at the first comma, so "Austin, TX" gives city "Austin" and state
                    // "TX", both trimmed. A name without a comma, or one that starts with a comma,
                    // goes whole into cityText, and stateText keeps its old text.
                    int index = cityName.indexOf(",");
                    if (index > 0) {
                        String city = cityName.substring(0, index);
                        if (!TextUtils.isEmpty(city)) {
                            cityText.setText(city.trim());
                        }
                        String state = cityName.substring(index + 1);
                        if (!TextUtils.isEmpty(state)) {
                            stateText.setText(state.trim());
                        }
                    } else {
                        cityText.setText(cityName);
                    }
                }
                if (weatherInfo.now != null) {
                    nowWeatherText.setText(formatTemperature(weatherInfo.now.temp));

                    if (!TextUtils.isEmpty(weatherInfo.now.description)) {
                        // Capitalises only the first letter: "light rain" becomes "Light rain".
                        String des = weatherInfo.now.description.substring(0, 1).toUpperCase() + weatherInfo.now.description.substring(1);
                        weatherDescription.setText(des);
                    }
                    weatherImage.setImageResource(getIconRes(weatherInfo.now.icon));
                    FrescoUtil.loadDrawableResource(backgroundImage, getBackgroundImageRes(weatherInfo.now.icon));
                    setTextColor(weatherInfo.now.icon);
                }

                // Each flag records whether a forecast entry matched that day; a day with no match
                // is hidden below instead of showing old values.
                boolean todayHadValue = false;
                boolean nex1DayHadValue = false;
                boolean nex2DayHadValue = false;
                boolean nex3DayHadValue = false;

                if (weatherInfo.forecast != null && weatherInfo.forecast.size() > 0) {
                    // Forecast days are matched as text, so each entry's day string must use this
                    // exact pattern: month and day without leading zeros and a two-digit year,
                    // taken in the chosen time zone.
                    DateTimeFormatter dayFormatter = DateTimeFormat.forPattern("M/d/yy");
                    String day = dateTime.toString(dayFormatter);
                    // The first matching entry wins; later entries for the same day are ignored.
                    for (WeatherInfoJson.Forecast forecast: weatherInfo.forecast) {
                        if (TextUtils.equals(forecast.day, day)) {
                            todayHadValue = true;
                            todayLabel.setText(context.getString(R.string.today));
                            todayWeatherIcon.setImageResource(getIconRes(forecast.icon));
                            todayLowText.setText(formatTemperature(forecast.minTemp));
                            todayHighText.setText(formatTemperature(forecast.maxTemp));
                            break;
                        }
                    }


                    // Gives the full weekday name in the default locale for the next-day labels;
                    // only today uses the fixed string resource.
                    DateTimeFormatter dayLabelFormatter = DateTimeFormat.forPattern("EEEE");

                    // plusDays keeps the time zone, so each following day is counted in the same
                    // zone as today.
                    DateTime nextDateTime1 = dateTime.plusDays(1);
                    String nextDate1 = nextDateTime1.toString(dayFormatter);

                    for (WeatherInfoJson.Forecast forecast: weatherInfo.forecast) {
                        if (TextUtils.equals(forecast.day, nextDate1)) {
                            nex1DayHadValue = true;
                            next1DayLabel.setText(nextDateTime1.toString(dayLabelFormatter));
                            next1WeatherIcon.setImageResource(getIconRes(forecast.icon));
                            next1LowText.setText(formatTemperature(forecast.minTemp));
                            next1HighText.setText(formatTemperature(forecast.maxTemp));
                            break;
                        }
                    }

                    DateTime nextDateTime2 = dateTime.plusDays(2);
                    String nextDate2 = nextDateTime2.toString(dayFormatter);
                    for (WeatherInfoJson.Forecast forecast: weatherInfo.forecast) {
                        if (TextUtils.equals(forecast.day, nextDate2)) {
                            nex2DayHadValue = true;
                            next2DayLabel.setText(nextDateTime2.toString(dayLabelFormatter));
                            next2WeatherIcon.setImageResource(getIconRes(forecast.icon));
                            next2LowText.setText(formatTemperature(forecast.minTemp));
                            next2HighText.setText(formatTemperature(forecast.maxTemp));
                            break;
                        }
                    }

                    DateTime nextDateTime3 = dateTime.plusDays(3);
                    String nextDate3 = nextDateTime3.toString(dayFormatter);
                    for (WeatherInfoJson.Forecast forecast: weatherInfo.forecast) {
                        if (TextUtils.equals(forecast.day, nextDate3)) {
                            nex3DayHadValue = true;
                            next3DayLabel.setText(nextDateTime3.toString(dayLabelFormatter));
                            next3WeatherIcon.setImageResource(getIconRes(forecast.icon));
                            next3LowText.setText(formatTemperature(forecast.minTemp));
                            next3HighText.setText(formatTemperature(forecast.maxTemp));
                            break;
                        }
                    }

                }

                // With maxForecastDays 4 and matches for only today and tomorrow, the first two
                // rows show and the last two become GONE.
                todayLayout.setVisibility((todayHadValue && maxForecastDays > 0) ? VISIBLE : GONE);
                next1DayLayout.setVisibility((nex1DayHadValue && maxForecastDays > 1) ? VISIBLE : GONE);
                next2DayLayout.setVisibility((nex2DayHadValue && maxForecastDays > 2) ? VISIBLE : GONE);
                next3DayLayout.setVisibility((nex3DayHadValue && maxForecastDays > 3) ? VISIBLE : GONE);
            }

            int hourOfDay = dateTime.getHourOfDay();
            int minuteOfHour = dateTime.getMinuteOfHour();
            int dayOfWeek = dateTime.getDayOfWeek();
            int dayOfMonth = dateTime.getDayOfMonth();
            int monthOfYear = dateTime.getMonthOfYear();
            // "hh" is the 12-hour clock with a leading zero, so 14:05 shows as "02:05 p.m." and
            // 00:30 as "12:30 a.m."; the suffix comes from the 24-hour value.
            DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("hh:mm");
            String time = dateTime.toString(dateTimeFormatter);
            timeText.setText(time + " " + (hourOfDay < 12 ? "a.m." : "p.m."));
            // Produces the weekday and month names; the day number and its English suffix are
            // appended below.
            DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("EEEE, MMMM");
            try {
                String date = dateTime.toString(dateFormatter) + " " + dayOfMonth;

                // The suffix depends on the exact day: 1, 21 and 31 take st, 2 and 22 take nd, 3
                // and 23 take rd, and every other day takes th, so 11, 12 and 13 become 11th, 12th
                // and 13th.
                if (dayOfMonth == 1 || dayOfMonth == 21 || dayOfMonth == 31) {
                    date += "st";
                } else if (dayOfMonth == 2 || dayOfMonth == 22) {
                    date += "nd";
                } else if (dayOfMonth == 3 || dayOfMonth == 23) {
                    date += "rd";
                } else {
                    date += "th";
                }

                dateText.setText(date);
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared first, so updateWeather ignores any result that is still being delivered.
        attached = false;
        try {
            weatherImage.setImageDrawable(null);
        } catch (Exception e) {
        }
        // Pairs with the registration in onAttachedToWindow.
        context.unregisterReceiver(timeTickReceiver);
        // Drops a weather result that is still queued. A query runnable that was already posted is
        // not removed, but its result is ignored because attached is now false.
        weatherHandler.removeMessages(1000);
        super.onDetachedFromWindow();
    }
}
