/*
 * Loads a set of quiz questions from the local greenDAO tables according to the integer mode
 * passed in the Intent, shows them one per page in a ViewPager, and handles collecting, excluding,
 * jumping to a page, showing explanations and, in mode 13, a timed mock exam. initData reads the
 * extras and calls getAnswerFromDb, which runs the query on a background thread and fills the
 * parallel lists answers and controls. Its onPostExecute then inflates up to five reusable page
 * views for ADA_AnswerPage, which calls back into initailView to bind each question. The current
 * index count, total and the views captured by getAnalysis are shared by the click handlers.
 * seachCollect must run for the current question before setCollection or removeCollection, because
 * those write the nowControl it loads.
 */
package com.fenlevex.module.question;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenlevex.MyApplication;
import com.fenlevex.R;
import com.fenlevex.common.http.HttpCallBack;
import com.fenlevex.common.ui.ACT;
import com.fenlevex.common.ui.ImageIndicatorView;
import com.fenlevex.common.util.ActivityManager;
import com.fenlevex.common.util.AdvancedCountdownTimer;
import com.fenlevex.common.util.AppDialogUtil;
import com.fenlevex.common.util.AutoPlayManager;
import com.fenlevex.common.util.DBUtils;
import com.fenlevex.common.util.DateUtil;
import com.fenlevex.common.util.ScreenUtil;
import com.fenlevex.model.AD;
import com.fenlevex.model.Answer;
import com.fenlevex.model.MockInfo;
import com.fenlevex.module.Login.login.ACT_Login;
import com.fenlevex.module.knowledge.ACT_KnowledgeInfo;
import com.fenlevex.module.question.adapter.ADA_Answer;
import com.fenlevex.module.question.adapter.ADA_AnswerPage;
import com.fenlevex.module.question.utils.AnswerSelectDialog;
import com.fenlevex.module.question.utils.AnswerSettingDialog;
import com.fenlevex.module.test.httprequest.TestRequest;
import com.fenlevex.module.test.utils.Dia_ExamUnfinish;
import com.fenlevex.module.test.utils.Dia_FinishExam;
import com.fenlevex.module.test.utils.Dia_ParseExam;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import me.greendao.bean.HaoTiKu;
import me.greendao.bean.HaoTiKuControl;
import me.greendao.bean.HaoTiKuDay;
import me.greendao.dao.HaoTiKuControlDao;
import me.greendao.dao.HaoTiKuDao;
import me.greendao.dao.HaoTiKuDayDao;

/**
* @Description: 答题
 */
public class ACT_Answer extends ACT implements View.OnClickListener {
    private String app;
    //章节ID
    public String gid;
    //数据library
    private List<HaoTiKu> answers;
    //滑动页面
    public ViewPager vp_answer;
    //滑动页面填充类
    private ADA_AnswerPage pageAda;
    //填充答题模块试图
    private LayoutInflater lf;
    //所有填充的试图
    private List<View> viewList;
    //解析的类型
    private String[] analysisAnswer = {"A", "B", "C", "D", "E", "F"};
    //答题类型
    private String[] panduan = {"正确", "错误"};
    //顶部广告条、布局和关闭广告按钮
    private RelativeLayout rlt_top_ad;
    private Button btn_top_ad;
    //按键
    private LinearLayout lnl_help, lnl_collect, lnl_setting, lnl_out, lnl_select, lnl_daojishi, lnl_jiaojuan;
    //题号
    private TextView tv_num;
    //广告轮播图
    private ImageIndicatorView indicate_view;
    private AutoPlayManager autoBrocastManager;
    //返回按钮
    private Button btn_left;
    //收藏部分，途中也写收藏
    private ImageView imv_collect;
    private TextView tv_collect, tv_out, tv_time;
    //题型图标
    private int[] types = {R.drawable.ic_answer_radio, R.drawable.ic_answer_checkbox, R.drawable.ic_answer_panduan};
    //题目总数，当前页，文字大小
    private int size, total, count = 0;
    //进入答题的类型
    public int type = 0;
    // 解析的显示问题ADA
    private ADA_Answer answerAdA;
    //题目类型
    private int tid = 0;
    //科目ID
    private String sid = "";
    //答案选择的Dialog
    private AnswerSelectDialog.Builder dialogS = null;

    /**
     * Control record of the question last passed to seachCollect. If no stored record exists, it
     * is a new unsaved object. setCollection inserts it or updates it, and removeCollection
     * updates it.
     */
    private HaoTiKuControl nowControl;
    //广告
    private List<AD> ads;

    /**
     * Filled from a successful response to the type "4" ad request. Once it is non-empty,
     * initailView reuses it and sends no new request.
     */
    private List<AD> adansys;

    /**
     * Opened by getAnswerFromDb. It is closed only in the queryAD callbacks and in onDestroy, so
     * it stays up until the ad request answers.
     */
    private ProgressDialog progressDialog;

    private Timer mTimer = null;

    private TimerTask mTimerTask = null;

    /**
     * Parsed from mockInfo's num in mode 13. While it is above zero, leaving by back button, back
     * key or hand-in button opens Dia_ExamUnfinish instead of closing.
     */
    public int examNum = 0;

    /**
     * Milliseconds left on the mock-exam countdown, rewritten on every tick.
     */
    public long duration = 0;

    public float score;

    //模拟考试答错失去的分数
    public float lost;

    /**
     * Views of the page on screen, set by getAnalysis and handed to AnswerSettingDialog.
     */
    private TextView question, ansysis_title, ansysis_answer, ansysis_content;

    /**
     * Explanation panel of the page on screen. The help button shows and hides it.
     */
    private LinearLayout analysis;

    /**
     * Exam settings from the "mockInfo" extra in mode 13. Its time, num and type_num fields drive
     * the countdown, examNum and the per-type draws.
     */
    public MockInfo mockInfo;

    @Override
    protected int getViewByID() {
        return R.layout.act_answer;
    }

    /**
     * Binds every control once and routes all their clicks to onClick. The page-change listener
     * keeps count, the counter text, the collect icon and the captured page views in step with the
     * pager.
     */
    @Override
    protected void initView() {
        super.initView();
        vp_answer = (ViewPager) act.findViewById(R.id.vp_answer);
        rlt_top_ad = (RelativeLayout) act.findViewById(R.id.rlt_top_ad);
        btn_top_ad = (Button) act.findViewById(R.id.btn_top_ad);
        lnl_help = (LinearLayout) act.findViewById(R.id.lnl_help);
        lnl_collect = (LinearLayout) act.findViewById(R.id.lnl_collect);
        lnl_setting = (LinearLayout) act.findViewById(R.id.lnl_setting);
        lnl_out = (LinearLayout) act.findViewById(R.id.lnl_out);
        lnl_select = (LinearLayout) act.findViewById(R.id.lnl_select);
        lnl_daojishi = (LinearLayout) act.findViewById(R.id.lnl_daojishi);
        lnl_jiaojuan = (LinearLayout) act.findViewById(R.id.lnl_jiaojuan);
        btn_left = (Button) act.findViewById(R.id.btn_left);
        tv_num = (TextView) act.findViewById(R.id.tv_num);
        indicate_view = (ImageIndicatorView) act.findViewById(R.id.top_ad);
        imv_collect = (ImageView) act.findViewById(R.id.imv_collect);
        tv_collect = (TextView) act.findViewById(R.id.tv_collect);
        tv_out = (TextView) act.findViewById(R.id.tv_out);
        tv_time = (TextView) act.findViewById(R.id.tv_time);
        //设置监听事件
        btn_top_ad.setOnClickListener(this);
        lnl_help.setOnClickListener(this);
        lnl_collect.setOnClickListener(this);
        lnl_setting.setOnClickListener(this);
        lnl_select.setOnClickListener(this);
        lnl_out.setOnClickListener(this);
        lnl_daojishi.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        lnl_jiaojuan.setOnClickListener(this);
        vp_answer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Repeats the gate from initData on every page change: when the stored "free"
                // value is 10 or more and there is no open_id, it opens login and finishes this
                // screen.
                if (share.getInt("free") >= 10 && TextUtils.isEmpty(share.getString("open_id"))) {
                    Intent intent = new Intent();
                    intent.setClass(act, ACT_Login.class);
                    act.startActivity(intent);
                    ActivityManager.getAppManager().finishActivity();
                }
                // count must be set before setCollect, which reads answers.get(count).
                count = position;
                //获取当前页
                tv_num.setText((count + 1) + "/" + total);
                setCollect();
                // Pages share at most five inflated views, so with five views page 7 maps to view
                // 7 % 5 = 2.
                getAnalysis(viewList.get(position % viewList.size()));
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        //如果是未登录的点击脱了框进来的也处理，如果有登录那么跳转到可以直接点击。
        if (share.getInt("free") >= 10 && TextUtils.isEmpty(share.getString("open_id"))) {
            Intent intent = new Intent();
            intent.setClass(act, ACT_Login.class);
            act.startActivity(intent);
            ActivityManager.getAppManager().finishActivity();
        } else {
            size = 34;
            lf = LayoutInflater.from(act);
            viewList = new ArrayList<>();
            answers = new ArrayList<>();
            controls = new ArrayList<>();
            // With no extras, or with type 0, nothing is loaded and the pager stays empty.
            if (getIntent() != null && getIntent().getExtras() != null) {
                type = getIntent().getExtras().getInt("type");
                if (type != 0) {
                    switch (type) {
                        case 1:
                            app = getIntent().getExtras().getString("app");
                            gid = getIntent().getExtras().getString("gid");
                            break;
                        case 2:
                            tid = getIntent().getExtras().getInt("tid");
                            sid = getIntent().getExtras().getString("sid");
                            break;
                        case 3:
                            tid = getIntent().getExtras().getInt("tid");
                            break;
                        case 5:
                            lnl_out.setVisibility(View.GONE);
                            break;
                        // Case 6 falls through to 7 and so also hides the exclude button.
                        case 6:

                        case 7:
                            lnl_out.setVisibility(View.GONE);
                            break;
                        // Modes 8 and 11 list excluded questions. The exclude button is relabelled
                        // as a cancel action, because setExclude clears the flag in these modes,
                        // and collecting is hidden.
                        case 8:
                            lnl_collect.setVisibility(View.GONE);
                            tv_out.setText(getString(R.string.answer_out_cancel));
                            break;
                        // Case 9 falls through to 10, so it reads sid and hides the exclude button
                        // as well.
                        case 9:

                        case 10:
                            sid = getIntent().getExtras().getString("sid");
                            lnl_out.setVisibility(View.GONE);
                            break;
                        case 11:
                            sid = getIntent().getExtras().getString("sid");
                            tv_out.setText(getString(R.string.answer_out_cancel));
                            lnl_collect.setVisibility(View.GONE);
                            break;
                        case 12:
                            app = getIntent().getExtras().getString("app");
                            gid = getIntent().getExtras().getString("gid");
                            break;
                        case 13:
                            //这种从模拟考试进行答题
                            lnl_out.setVisibility(View.GONE);
                            lnl_help.setVisibility(View.GONE);
                            lnl_daojishi.setVisibility(View.VISIBLE);
                            lnl_jiaojuan.setVisibility(View.VISIBLE);
                            mockInfo = (MockInfo) getIntent().getExtras().get("mockInfo");
                            if (mockInfo != null) {
                                // Minutes times 60 times 1000 gives the countdown length, with a
                                // tick every 1000 ms. For example, a time of "90" gives 5,400,000
                                // ms. A non-numeric time or num makes Integer.parseInt throw
                                // NumberFormatException.
                                timer = new TimeCount(Integer.parseInt(mockInfo.getTime()) * 60 * 1000, 1000);
                                timer.start();
                                examNum = Integer.parseInt(mockInfo.getNum());
                            }
                            break;
                        default:
                            break;
                    }
                    // Runs only for a non-zero type, after all the mode-specific fields above are
                    // set, because the background query reads them.
                    getAnswerFromDb();
                }
            }
        }
    }

    /**
     * 题目前插入题型图标：
     * spanableString设置图片
     */
    private void getContent(CharSequence content, int image, TextView tv_question) {
        SpannableStringBuilder build = new SpannableStringBuilder(content);
        Drawable drawable = getResources().getDrawable(image);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        build.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_question.setText(build);
        tv_question.setTextSize(ScreenUtil.px2dip(act, share.getInt("answer_size")));
    }

    /**
     * 获取解析的对应答案
     */
    private String getAnalysisAnswer(int s) {
        return analysisAnswer[s - 1];
    }

    /**
     * 根据类型从数据库获取题目
     */
    private void getAnswerFromDb() {
        progressDialog = AppDialogUtil.showProgressDialog(act, act.getResources().getString(R.string.hint_get_data));
        //异步读取数据库
        new AsyncTask<Integer, Integer, String>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(Integer... params) {
                QueryBuilder query = null;
                switch (type) {
                    // Modes 1 and 12 both select by chapter gid and by city, either the stored
                    // "locationID" or "0". Mode 1 takes Is_vip 0 ordered by Type, and mode 12
                    // takes Is_vip 1.
                    case 1://章节测试从本章节取出所有的题目
                        if (MyApplication.getAnswerDao() != null) {
                            query = MyApplication.getAnswerDao().queryBuilder().where(HaoTiKuDao.Properties.Chap_id.eq(gid), HaoTiKuDao.Properties.Is_vip.eq(0), HaoTiKuDao.Properties.City_id.in(share.getString("locationID"), "0")).orderAsc(HaoTiKuDao.Properties.Type);
                        }
                        break;
                    case 2:
                        if (MyApplication.getAnswerDao() != null) {
                            query = MyApplication.getAnswerDao().queryBuilder().where(HaoTiKuDao.Properties.Type.eq(tid), HaoTiKuDao.Properties.Subject_id.eq(sid), HaoTiKuDao.Properties.Is_vip.eq(0), HaoTiKuDao.Properties.City_id.in(share.getString("locationID"), "0"));
                        }
                        break;
                    case 3:
                        if (MyApplication.getAnswerDao() != null) {
                            query = MyApplication.getAnswerDao().queryBuilder().where(HaoTiKuDao.Properties.Type.eq(tid), HaoTiKuDao.Properties.Is_vip.eq(0), HaoTiKuDao.Properties.City_id.in(share.getString("locationID"), "0"));
                        }
                        break;
                    case 4:
                        if (MyApplication.getHaoTiKuDayDao() != null) {
                            // Mode 4 reads the current user's day rows whose Date matches today's
                            // value from DateUtil.getYMD.
                            query = MyApplication.getHaoTiKuDayDao().queryBuilder().where(HaoTiKuDayDao.Properties.Date.eq(DateUtil.getYMD(new Date().getTime())), HaoTiKuDayDao.Properties.Username.eq(share.getString("username")));
                        }
                        break;
                    // Mode 5 shares the wrong-question query with 6. Modes 7 and 8 select
                    // collected and excluded rows, and modes 9 to 11 repeat 6, 7 and 8 limited to
                    // subject sid.
                    case 5:

                    case 6:
                        if (MyApplication.getHaoTiKuControlDao() != null) {
                            query = MyApplication.getHaoTiKuControlDao().queryBuilder().where(HaoTiKuControlDao.Properties.Username.eq(share.getString("username")), HaoTiKuControlDao.Properties.Is_wrong.eq(1));
                        }
                        break;
                    case 7:
                        if (MyApplication.getHaoTiKuControlDao() != null) {
                            query = MyApplication.getHaoTiKuControlDao().queryBuilder().where(HaoTiKuControlDao.Properties.Username.eq(share.getString("username")), HaoTiKuControlDao.Properties.Is_collection.eq(1));
                        }
                        break;
                    case 8:
                        query = MyApplication.getHaoTiKuControlDao().queryBuilder();
                        query.where(HaoTiKuControlDao.Properties.Username.eq(share.getString("username")), HaoTiKuControlDao.Properties.Is_out.eq(1));
                        break;
                    case 9:
                        if (MyApplication.getHaoTiKuControlDao() != null) {
                            query = MyApplication.getHaoTiKuControlDao().queryBuilder().where(HaoTiKuControlDao.Properties.Username.eq(share.getString("username")), HaoTiKuControlDao.Properties.Is_wrong.eq(1), HaoTiKuControlDao.Properties.Subject_id.eq(sid));
                        }
                        break;
                    case 10:
                        if (MyApplication.getHaoTiKuControlDao() != null) {
                            query = MyApplication.getHaoTiKuControlDao().queryBuilder().where(HaoTiKuControlDao.Properties.Username.eq(share.getString("username")), HaoTiKuControlDao.Properties.Is_collection.eq(1), HaoTiKuControlDao.Properties.Subject_id.eq(sid));
                        }
                        break;
                    case 11:
                        if (MyApplication.getHaoTiKuControlDao() != null) {
                            query = MyApplication.getHaoTiKuControlDao().queryBuilder().where(HaoTiKuControlDao.Properties.Username.eq(share.getString("username")), HaoTiKuControlDao.Properties.Is_out.eq(1), HaoTiKuControlDao.Properties.Subject_id.eq(sid));
                        }
                        break;
                    case 12:
                        if (MyApplication.getAnswerDao() != null) {
                            query = MyApplication.getAnswerDao().queryBuilder().where(HaoTiKuDao.Properties.Chap_id.eq(gid), HaoTiKuDao.Properties.Is_vip.eq(1), HaoTiKuDao.Properties.City_id.in(share.getString("locationID"), "0"));
                        }
                        break;
                    case 13://模拟考试页面，根据某种比例，取出需要的题目
                        if (MyApplication.getAnswerDao() != null) {
                            // The mock exam starts with type 1 questions. The type 2 and type 3
                            // pools are queried further down inside the type 13 branch.
                            query = MyApplication.getAnswerDao().queryBuilder().where(HaoTiKuDao.Properties.Type.eq(1), HaoTiKuDao.Properties.City_id.in(share.getString("locationID"), "0"));
                        }
                        break;
                    default:
                        break;
                }
                if (query != null) {
                    List list = query.list();
                    HashSet<Integer> hashSet = new HashSet<>();
                    Random rand = new Random();
                    // Random sample of up to 50 distinct rows. A repeated index undoes the step
                    // with i-- and draws again, so the loop ends after min(50, size) different
                    // picks. A list of 3 rows yields all 3 in random order.
                    if (type == 3) {
                        for (int i = 0; i < ((list.size() > 50) ? 50 : list.size()); i++) {
                            int m = rand.nextInt(list.size());
                            HaoTiKu answer = (HaoTiKu) list.get(m);
                            if (!hashSet.contains(m)) {
                                hashSet.add(m);
                                answers.add(answer);
                                controls.add(new Answer());
                            } else {
                                i--;
                            }
                        }
                    } else if (type == 4) {
                        for (int i = 0; i < list.size(); i++) {
                            HaoTiKuDay answer = (HaoTiKuDay) list.get(i);
                            //未写入day状态的问题。等待处理的问题。
                            if (answer.getIs_write() == 0) {
                                HaoTiKu haoTiKu = seachAnswerByID(answer.getId() + "");
                                // A day row whose question no longer exists is skipped, as in
                                // the lists below.
                                if (haoTiKu != null) {
                                    answers.add(haoTiKu);
                                    controls.add(new Answer());
                                }
                            }
                        }
                    } else if (type == 5 || type == 6 || type == 7 || type == 8 || type == 9 || type == 10 || type == 11) {
                        for (int i = 0; i < list.size(); i++) {
                            HaoTiKuControl answer = (HaoTiKuControl) list.get(i);
                            HaoTiKu haoTiKu = seachAnswerByID(answer.getId() + "");
                            //如果存在的话
                            if (haoTiKu != null) {
                                answers.add(haoTiKu);
                                // Only mode 5 prefills the control from the stored result. A
                                // result of "2" calls setPreID(2), and "1,3" stores the list
                                // ["1","3"]. An empty result splits to [""] and leaves the control
                                // with only selectFlg set.
                                if (type == 6 || type == 7 || type == 8 || type == 9 || type == 10 || type == 11) {
                                    controls.add(new Answer());
                                } else {
                                    String[] strS = haoTiKu.getResult().split(",");
                                    Answer con = new Answer();
                                    con.setSelectFlg(true);
                                    if (!TextUtils.isEmpty(strS[0])) {
                                        if (strS.length > 1) {
                                            con.setAnswers(Arrays.asList(strS));
                                        } else {
                                            con.setPreID(Integer.parseInt(strS[0]));
                                        }
                                    }
                                    controls.add(con);
                                }
                            }
                        }
                    } else if (type == 13) {
                        //取模拟的题，各题型按限制的数量随机抽取；
                        if (mockInfo != null && mockInfo.getType_num() != null) {
                            for (int i = 0; i < ((list.size() > mockInfo.getType_num().getA1()) ? mockInfo.getType_num().getA1() : list.size()); i++) {
                                int m = rand.nextInt(list.size());
                                HaoTiKu answer = (HaoTiKu) list.get(m);
                                if (!hashSet.contains(m)) {
                                    hashSet.add(m);
                                    answers.add(answer);
                                    controls.add(new Answer());
                                } else {
                                    i--;
                                }
                            }
                            // This query and the one for Type 3 are reassigned to query, so the
                            // outer null check no longer applies to them.
                            if (MyApplication.getAnswerDao() != null) {
                                query = MyApplication.getAnswerDao().queryBuilder().where(HaoTiKuDao.Properties.Type.eq(2), HaoTiKuDao.Properties.City_id.in(share.getString("locationID"), "0"));
                            }
                            if (query != null) {
                                list = query.list();
                                HashSet<Integer> hashSet1 = new HashSet<>();
                                for (int i = 0; i < ((list.size() > mockInfo.getType_num().getA2()) ? mockInfo.getType_num().getA2() : list.size()); i++) {
                                    int m = rand.nextInt(list.size());
                                    HaoTiKu answer = (HaoTiKu) list.get(m);
                                    if (!hashSet1.contains(m)) {
                                        hashSet1.add(m);
                                        answers.add(answer);
                                        controls.add(new Answer());
                                    } else {
                                        i--;
                                    }
                                }
                            }
                            if (MyApplication.getAnswerDao() != null) {
                                query = MyApplication.getAnswerDao().queryBuilder().where(HaoTiKuDao.Properties.Type.eq(3), HaoTiKuDao.Properties.City_id.in(share.getString("locationID"), "0"));
                            }
                            if (query != null) {
                                list = query.list();
                                HashSet<Integer> hashSet1 = new HashSet<>();
                                for (int i = 0; i < ((list.size() > mockInfo.getType_num().getA3()) ? mockInfo.getType_num().getA3() : list.size()); i++) {
                                    int m = rand.nextInt(list.size());
                                    HaoTiKu answer = (HaoTiKu) list.get(m);
                                    if (!hashSet1.contains(m)) {
                                        hashSet1.add(m);
                                        answers.add(answer);
                                        controls.add(new Answer());
                                    } else {
                                        i--;
                                    }
                                }
                            }
                        }
                    } else {
                        for (int i = 0; i < list.size(); i++) {
                            HaoTiKu answer = (HaoTiKu) list.get(i);
                            if (!seachOut(answer.getId() + "")) {
                                answers.add(answer);
                                controls.add(new Answer());
                            }
                        }
                    }
                }
                // Results travel through the answers and controls fields. onPostExecute does not
                // read the returned string.
                return "";
            }

            @Override
            protected void onPostExecute(String result) {
                // The type "3" ad request is sent whether or not any question was found. Its
                // success callback closes the loading dialog and finishes the screen when answers
                // is empty.
                queryAD("3", indicate_view);
                if (answers.size() == 0) {
                    if (type == 4) {
                        AppDialogUtil.toastString(act, "今日题目已答完");
                    } else {
                        AppDialogUtil.toastString(act, "正在努力更新题库中");
                    }
                } else {
                    // At most five page views are inflated however many questions there are. For
                    // example, 40 questions still use 5 views, reused by ADA_AnswerPage.
                    for (int i = 0; i < ((answers.size() > 5) ? 5 : answers.size()); i++) {
                        View view = lf.inflate(R.layout.item_answer_body, null);
                        viewList.add(view);
                    }
                    pageAda = new ADA_AnswerPage(act, viewList, answers, ACT_Answer.this);
                    pageAda.setLoadTag(false);
                    vp_answer.setAdapter(pageAda);
                    // Resumes a chapter: in mode 1, when gid matches the saved "captergid", it
                    // jumps to the saved "capterStep", and steppage sets the counter and collect
                    // icon itself.
                    if (type == 1 && TextUtils.equals(gid, share.getString("captergid"))) {
                        //滑动到指定页卡
                        steppage(share.getInt("capterStep"));
                    } else {
                        getAnalysis(viewList.get(vp_answer.getCurrentItem() % viewList.size()));
                        total = answers.size();
                        tv_num.setText(String.format("%d/%d", vp_answer.getCurrentItem() + 1, total));
                        setCollect();
                    }
                    // greenDAO's static flags that log SQL and bound values for all later queries
                    // in the process.
                    QueryBuilder.LOG_SQL = true;
                    QueryBuilder.LOG_VALUES = true;
                }
            }
        }.execute();
    }

    /**
     * 添加收藏
     */
    private void setCollection() {
        if (answers.size() > 0) {
            if (answers.size() > count) {
                HaoTiKuControl con = DBUtils.searchControl(share, answers.get(count).getId() + "", share.getString("username"));
                if (con == null) {
                    nowControl.setId(answers.get(count).getId());
                    nowControl.setIs_collection(1);
                    nowControl.setUsername(share.getString("username"));
                    nowControl.setSubject_id(answers.get(count).getSubject_id());
                    MyApplication.getHaoTiKuControlDao().insert(nowControl);
                } else {
                    nowControl.setIs_collection(1);
                    MyApplication.getHaoTiKuControlDao().update(nowControl);
                }
                setCollect();
                AppDialogUtil.toastImage(act, R.drawable.ic_answer_collect_success);
            }
        }
    }

    /**
     * Reached only after seachCollect found Is_collection 1, so nowControl is a stored record and
     * update applies to an existing row.
     */
    private void removeCollection() {
        nowControl.setId(answers.get(count).getId());
        nowControl.setIs_collection(0);
        nowControl.setUsername(share.getString("username"));
        MyApplication.getHaoTiKuControlDao().update(nowControl);
        setCollect();
        AppDialogUtil.toastImage(act, R.drawable.ic_answer_collect_cancel);
    }

    /**
     * 网络获取广告
     */

    private void queryAD(final String type, final ImageIndicatorView indicate_view) {
        HttpCallBack callBack = new HttpCallBack(act) {
            @Override
            public void onOK(final String response) {
                // This runs only on success. After onError or onFailure, an empty screen stays
                // open with just the dialog closed.
                if (answers.size() == 0) {
                    //如果已经做完了，直接关闭答题页面
                    ActivityManager.getAppManager().finishActivity();
                }
                if (TextUtils.equals(type, "3")) {
                    ads = JSON.parseArray(response, AD.class);
                } else {
                    adansys = JSON.parseArray(response, AD.class);
                }
                indicate_view.setupLayoutByDrawable(JSON.parseArray(response, AD.class));
                indicate_view.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener() {
                    @Override
                    public void OnItemClick(View v, int position) {
                        Intent intent = new Intent();
                        intent.putExtra("type", 1);
                        intent.putExtra("url", JSON.parseArray(response, AD.class).get(position).getUrl());
                        intent.putExtra("title", JSON.parseArray(response, AD.class).get(position).getTitle());
                        intent.setClass(act, ACT_KnowledgeInfo.class);
                        act.startActivity(intent);
                    }
                });
                indicate_view.setPoint(View.GONE);
                indicate_view.show();
                autoBrocastManager = new AutoPlayManager(indicate_view);
                autoBrocastManager.setBroadcastEnable(true);
                //设置循环多少次
                autoBrocastManager.setBroadCastTimes(5);
                //设置轮播图间隔时间
                autoBrocastManager.setBroadcastTimeIntevel(3 * 1000, 3 * 1000);
                autoBrocastManager.loop();
                // This, with the two error paths below, is where the dialog opened by
                // getAnswerFromDb is closed.
                progressDialog.dismiss();
            }

            @Override
            public void onError(int errorNo, String strMsg) {
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(String memo) {
                progressDialog.dismiss();
            }
        };
        TestRequest.getAd("Common.getAd", type, share.getString("locationID"), callBack);
    }


    /**
     * 点击剔除，并记录
     */
    private void setExclude() {
        if (answers.size() > 0) {
            if (answers.size() > count) {
                //剔除的时候重新获取
                count = vp_answer.getCurrentItem();
                HaoTiKuControl control = DBUtils.searchControl(share, answers.get(count).getId() + "", share.getString("username"));
                if (control == null) {
                    HaoTiKuControl controlnew = new HaoTiKuControl();
                    controlnew.setId(answers.get(count).getId());
                    controlnew.setIs_out(1);
                    controlnew.setUsername(share.getString("username"));
                    controlnew.setSubject_id(answers.get(count).getSubject_id());
                    MyApplication.getHaoTiKuControlDao().insert(controlnew);
                } else {
                    if (type == 8 || type == 11) {
                        control.setIs_out(0);
                        MyApplication.getHaoTiKuControlDao().update(control);
                    } else {
                        control.setIs_out(1);
                        MyApplication.getHaoTiKuControlDao().update(control);
                    }
                }
                // Clears the saved chapter position when it points at the page being removed,
                // since a different question now sits at that index.
                if (TextUtils.equals(share.getString("captergid"), gid)) {
                    if (share.getInt("capterStep") == count) {
                        share.putString("captergid", "");
                        share.putInt("capterStep", 0);
                    }
                }
                // Both lists lose the same index, which keeps answers and controls aligned. For
                // example, excluding index 3 of 10 leaves 9, and the former fifth question now
                // sits at index 3, shown as "4/9".
                answers.remove(answers.get(count));
                controls.remove(controls.get(count));
                pageAda.notifyDataSetChanged();
                total = answers.size();
                vp_answer.setCurrentItem(count);
                setCollect();
                if (total == 1) {
                    tv_num.setText("1/" + total);
                } else {
                    tv_num.setText((count + 1) + "/" + total);
                }
                if (type == 8 || type == 11) {
                    AppDialogUtil.toastImage(act, R.drawable.ic_answer_out_cancel);
                } else {
                    AppDialogUtil.toastImage(act, R.drawable.ic_answer_out_success);
                }
                if (answers.size() == 0) {
                    //回到之前页面，刷新数据
                    setResult(RESULT_OK);
                    ActivityManager.getAppManager().finishActivity();
                }
            }
        }
    }


    /**
     * 实现委托，设置开关事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_top_ad://根据需求是否显示广告
                rlt_top_ad.setVisibility(View.GONE);
                break;
            case R.id.btn_left:
                // In mock mode, leaving with examNum above zero asks for confirmation. In every
                // other case it returns RESULT_OK. onKeyDown applies the same rule to the back
                // key.
                if (type == 13) {
                    //模拟考试过程当中退出，弹出警告信息。
                    if (examNum > 0) {
                        Dia_ExamUnfinish dia_examUnfinish = new Dia_ExamUnfinish(ACT_Answer.this, ACT_Answer.this);
                        dia_examUnfinish.show();
                    } else {
                        setResult(RESULT_OK);
                        ActivityManager.getAppManager().finishActivity();
                    }
                } else {
                    setResult(RESULT_OK);
                    ActivityManager.getAppManager().finishActivity();
                }
                break;
            case R.id.lnl_collect://显示是否收藏，如果已经收藏，则取消收藏。
                if (TextUtils.isEmpty(share.getString("open_id"))) {
                    Intent intent = new Intent();
                    intent.setClass(act, ACT_Login.class);
                    startActivity(intent);
                } else {
                    if (answers.size() != 0) {
                        // seachCollect loads nowControl for this question, which setCollection or
                        // removeCollection then writes.
                        if (!seachCollect(answers.get(count).getId() + "")) {
                            setCollection();
                        } else {
                            removeCollection();
                        }
                    }
                }
                break;
            case R.id.lnl_out:
                // 剔除题目，已剔除的则恢复
                if (TextUtils.isEmpty(share.getString("open_id"))) {
                    if (TextUtils.isEmpty(share.getString("open_id"))) {
                        Intent intent = new Intent();
                        intent.setClass(act, ACT_Login.class);
                        startActivity(intent);
                    }
                } else {
                    if (answers.size() != 0) {
                        setExclude();
                    }
                }
                break;

            case R.id.btn_answer_check://滑动界面
                // Page buttons in the answer sheet carry their page index as the tag. A tag that
                // is not a number makes parseInt throw.
                int page = Integer.parseInt(v.getTag().toString());
                //界面断续输入页码
                steppage(page);
                dialogS.dialog.cancel();
                break;
            case R.id.lnl_daojishi:
                // This button is made visible only in mode 13. There the timer exists when
                // mockInfo was present, and it is paused and handed to Dia_ParseExam.
                timer.pause();
                Dia_ParseExam dia_parseExam = new Dia_ParseExam(ACT_Answer.this, timer);
                dia_parseExam.show();
                break;

            case R.id.lnl_select://显示答题卡,选择页面
                //如果是未登录的点击脱了框进来的也处理，如果有登录那么跳转到可以直接点击。
                if (TextUtils.isEmpty(share.getString("open_id"))) {
                    if (TextUtils.isEmpty(share.getString("open_id"))) {
                        Intent intent = new Intent();
                        intent.setClass(act, ACT_Login.class);
                        startActivity(intent);
                    }
                } else {
                    // The sheet gets the pager, the question list and total so it can draw one
                    // button per question.
                    dialogS = new AnswerSelectDialog.Builder(this, vp_answer, answers, total, this, this);
                    dialogS.create().show();
                }
                break;
            case R.id.lnl_jiaojuan:
                //模拟考试过程当中退出，弹出警告信息。
                if (examNum > 0) {
                    Dia_ExamUnfinish dia_examUnfinish1 = new Dia_ExamUnfinish(ACT_Answer.this, ACT_Answer.this);
                    dia_examUnfinish1.show();
                }
                break;
            case R.id.lnl_help:
                // The size check also guards analysis: onPostExecute calls getAnalysis whenever
                // questions were loaded, so analysis is set by the time this runs.
                if (answers != null && answers.size() > 0) {
                    if (analysis.getVisibility() == View.GONE) {
                        analysis.setVisibility(View.VISIBLE);
                    } else {
                        analysis.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.lnl_setting:
                //答题设置
                AnswerSettingDialog.Builder dialog = new AnswerSettingDialog.Builder(this, question, answerAdA, ansysis_title, ansysis_answer, ansysis_content, this);
                dialog.create().show();
                break;
            default:
                break;
        }
    }

    /**
     * 滑动界面
     */
    public void steppage(int page) {
        getAnalysis(viewList.get(page % viewList.size()));
        count = page;
        vp_answer.setCurrentItem(page, false);
        total = answers.size();
        tv_num.setText(String.format("%d/%d", page + 1, total));
        setCollect();
    }

    /**
     * 初始化试题
     */
    public void initailView(View view, final HaoTiKu answer, final Answer control, final int position) {
        TextView tv_question = (TextView) view.findViewById(R.id.tv_question);
        ListView lv_answer_item = (ListView) view.findViewById(R.id.lv_answer_item);
        TextView tv_analysis_answer = (TextView) view.findViewById(R.id.tv_analysis_answer);
        TextView tv_analysis_answer_title = (TextView) view.findViewById(R.id.tv_analysis_answer_title);
        TextView tv_analysis_content = (TextView) view.findViewById(R.id.tv_analysis_content);
        TextView imv_wrong = (TextView) view.findViewById(R.id.imv_wrong);
        LinearLayout lnl_analysis = (LinearLayout) view.findViewById(R.id.lnl_analysis);
        Button btn_answer_finish = (Button) view.findViewById(R.id.btn_answer_finish);
        ImageIndicatorView imv_ansysis_ad = (ImageIndicatorView) view.findViewById(R.id.imv_ansysis_ad);
        ImageView imv_answer = (ImageView) view.findViewById(R.id.imv_answer);
        final ScrollView scroll = (ScrollView) view.findViewById(R.id.scroll);
        lnl_analysis.setVisibility(View.GONE);
        if (answer != null) {
            //提交纠错
            imv_wrong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(share.getString("open_id"))) {
                        Intent intent = new Intent();
                        intent.setClass(act, ACT_Login.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("id", answer.getId() + "");
                        intent.setClass(act, ACT_JiuCuo.class);
                        startActivity(intent);
                    }
                }
            });
            getContent("  " + answer.getTitle(), types[answer.getType() - 1], tv_question);
            // A result of "1,3" becomes "A,C". An empty or null result gives no numbers and an
            // empty answer text.
            String[] numbers = TextUtils.isEmpty(answer.getResult()) ? new String[0] : answer.getResult().split(",");
            String letters = "";
            for (int j = 0; j < numbers.length; j++) {
                if (!TextUtils.isEmpty(numbers[j])) {
                    if (j == 0) {
                        letters = getAnalysisAnswer(Integer.parseInt(numbers[j]));
                    } else {
                        letters += "," + getAnalysisAnswer(Integer.parseInt(numbers[j]));
                    }
                }
            }
            //可能是多个答案，应该分别取答案，以逗号分隔
            tv_analysis_answer.setText(letters);
            tv_analysis_content.setText(answer.getAnalysis());
            tv_analysis_answer_title.setTextSize(ScreenUtil.px2dip(act, share.getInt("answer_size")));
            tv_analysis_answer.setTextSize(ScreenUtil.px2dip(act, share.getInt("answer_size")));
            tv_analysis_content.setTextSize(ScreenUtil.px2dip(act, share.getInt("answer_size")));
            // The first page bound before any type "4" response requests ads. Once a successful
            // response fills adansys, later pages reuse it without network.
            if ((adansys == null || adansys.size() == 0)) {
                queryAD("4", imv_ansysis_ad);
            } else {
                imv_ansysis_ad.setupLayoutByDrawable(adansys);
                imv_ansysis_ad.setPoint(View.GONE);
                imv_ansysis_ad.show();
                autoBrocastManager = new AutoPlayManager(imv_ansysis_ad);
                autoBrocastManager.setBroadcastEnable(true);
                //设置循环多少次
                autoBrocastManager.setBroadCastTimes(5);
                //设置轮播图间隔时间
                autoBrocastManager.setBroadcastTimeIntevel(3 * 1000, 3 * 1000);
                autoBrocastManager.loop();
            }
            if (!TextUtils.isEmpty(answer.getThumb())) {
                imv_answer.setVisibility(View.VISIBLE);
                imageLoader.setCircleImageByUrl(imv_answer, share.getString("http://r.taolen.com/influx/icon/") + answer.getThumb(), 0);
            } else {
                imv_answer.setVisibility(View.GONE);
            }
            // For types 1 and 2 the option text is split on the literal separator "[!@]", with the
            // brackets escaped for the regex. Type 3 uses the two fixed labels in panduan.
            ADA_Answer answerAda = new ADA_Answer(this, answer.getType() != 3 ? answer.getOption().split("\\[!@\\]") : panduan, answer.getResult(), answer.getType(), lnl_analysis, vp_answer, answers.size(), btn_answer_finish, answer.getId() + "", answer.getSubject_id(), this, control);
            lv_answer_item.setAdapter(answerAda);
            // Pages bound off-screen do not replace answerAdA, so it stays the adapter of the page
            // in view for the settings dialog.
            if (position == vp_answer.getCurrentItem()) {
                answerAdA = answerAda;
            }
            // Expands the list to the full height of its rows, since it sits inside a ScrollView.
            ScreenUtil.setListViewHeightBasedOnChildren(lv_answer_item);
            scroll.smoothScrollTo(0, 0);
            // Only type 2 questions show the finish button.
            if (answer.getType() == 2) {
                btn_answer_finish.setVisibility(View.VISIBLE);
            } else {
                btn_answer_finish.setVisibility(View.GONE);
            }
            // A control value of 2 shows the explanation, except in mock mode. A value of 1 hides
            // the finish button. Any other value or null keeps the explanation hidden.
            if (control.getIs_wrongorright() != null && 2 == control.getIs_wrongorright()) {
                if (type != 13) {
                    lnl_analysis.setVisibility(View.VISIBLE);
                }
            } else {
                lnl_analysis.setVisibility(View.GONE);
                if (control.getIs_wrongorright() != null && 1 == control.getIs_wrongorright()) {
                    btn_answer_finish.setVisibility(View.GONE);
                }
            }
            // Mode 5 always shows the explanation, whatever the control holds.
            if (type == 5) {
                lnl_analysis.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 获取当前页的解析视图
     */
    public void getAnalysis(View view) {
        analysis = (LinearLayout) view.findViewById(R.id.lnl_analysis);
        question = (TextView) view.findViewById(R.id.tv_question);
        ansysis_title = (TextView) view.findViewById(R.id.tv_analysis_answer_title);
        ansysis_answer = (TextView) view.findViewById(R.id.tv_analysis_answer);
        ansysis_content = (TextView) view.findViewById(R.id.tv_analysis_content);

    }

    /*
    数据库查寻记录
     */

    /**
     * 查寻是否已收藏
     */
    private boolean seachCollect(String ID) {
        boolean result = true;
        nowControl = DBUtils.searchControl(share, ID, share.getString("username"));
        if (nowControl == null) {
            nowControl = new HaoTiKuControl();
            nowControl.setIs_collection(0);
        }
        if (nowControl.getIs_collection() != null && nowControl.getIs_collection() == 1) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 查寻是否被剔除
     */
    private boolean seachOut(String ID) {
        boolean result;
        HaoTiKuControl controlnew = DBUtils.searchControl(share, ID, share.getString("username"));
        if (controlnew == null) {
            result = false;
        } else {
            if (controlnew.getIs_out() != null && controlnew.getIs_out() == 1) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * 根据ID返回哈题库
     */

    private HaoTiKu seachAnswerByID(String ID) {
        HaoTiKu haoTiKu = null;
        if (MyApplication.getAnswerDao() != null) {
            QueryBuilder<HaoTiKu> queryBuilder = MyApplication.getAnswerDao().queryBuilder().where(HaoTiKuDao.Properties.Id.eq(ID));
            if (queryBuilder != null) {
                List<HaoTiKu> list = queryBuilder.list();
                if (list.size() > 0) {
                    haoTiKu = list.get(0);
                }
            }
        }
        return haoTiKu;
    }

    /**
     * 设置收藏图标
     */
    private void setCollect() {
        if (answers.size() > 0) {
            if (answers.size() > count) {
                if (!seachCollect(answers.get(count).getId() + "")) {
                    imv_collect.setImageResource(R.drawable.ic_answer_collect);
                    tv_collect.setText(act.getResources().getString(R.string.answer_collect));
                } else {
                    imv_collect.setImageResource(R.drawable.ic_answer_collect_finish);
                    tv_collect.setText(act.getResources().getString(R.string.answer_collect_finish));
                }
            }
        }
    }

    /**
     * Per-question state parallel to answers, filled one-for-one during loading and handed to
     * initailView for the matching page.
     */
    public List<Answer> controls;

    /**
     * Both accessors return the control at the same index and throw IndexOutOfBoundsException
     * outside 0 to size minus 1.
     */
    public Answer getAnswer(int position) {
        return controls.get(position);
    }

    public Answer getAnswers(int position) {
        return controls.get(position);
    }

    /**
     * Countdown for the mock exam: each tick stores the remaining time and shows it, and the
     * finish callback opens the hand-in dialog.
     */
    public class TimeCount extends AdvancedCountdownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long, int)} callbacks.
         */

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            //倒计时结束，显示提示信息。
            if (!act.isFinishing()) {
                finishExam();
            }
        }

        @Override
        public void onTick(long millisUntilFinished, int percent) {
            duration = millisUntilFinished;
            // Whole minutes and seconds with no zero padding: 125,000 ms shows as "2:5".
            String value = (millisUntilFinished / 1000) / 60 + ":" + (millisUntilFinished / 1000) % 60;
            tv_time.setText(value);
        }
    }


    /**
     * Public entry point that opens Dia_FinishExam. The countdown calls it when time runs out.
     */
    public void finishExam() {
        Dia_FinishExam dia_finishExam = new Dia_FinishExam(ACT_Answer.this, ACT_Answer.this);
        dia_finishExam.show();
    }

    private TimeCount timer;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (type == 13) {
                if (examNum > 0) {
                    //如果还没有做完题， 弹框提示
                    Dia_ExamUnfinish dia_examUnfinish = new Dia_ExamUnfinish(ACT_Answer.this, ACT_Answer.this);
                    dia_examUnfinish.show();
                } else {
                    setResult(RESULT_OK);
                    ActivityManager.getAppManager().finishActivity();
                }
            } else {
                setResult(RESULT_OK);
                ActivityManager.getAppManager().finishActivity();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The mock exam countdown stops with the screen.
        if (timer != null) {
            timer.pause();
        }
    }
}
