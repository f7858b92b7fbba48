/*
 * Drives the option list of one question page inside a ViewPager quiz. Each row is an option
 * button, and options are numbered from 1 as position + 1. Single-answer questions (action other
 * than 2) are graded on the first tap against one correct number. Multiple-answer questions
 * (action 2) toggle choices in a list and are graded when the shared finish button is pressed,
 * using a set comparison in choose(). Grading goes through setRight or setWrong, which update
 * preference counters and the mock-exam score or chapter progress on ACT_Answer; setRW then writes
 * the right/wrong record for the question to the database. Page state (choices, graded flag,
 * chosen option) starts from the Answer passed in and is written back to ACT_Answer's Answer
 * before auto-advancing, and notifyDataSetChanged redraws the rows with their marks.
 */
package com.fenlevex.module.question.adapter;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenlevex.MyApplication;
import com.fenlevex.R;
import com.fenlevex.common.http.HttpCallBack;
import com.fenlevex.common.util.AppDialogUtil;
import com.fenlevex.common.util.DBUtils;
import com.fenlevex.common.util.ScreenUtil;
import com.fenlevex.common.util.SharePreferenceUtil;
import com.fenlevex.model.Answer;
import com.fenlevex.module.question.ACT_Answer;
import com.fenlevex.module.question.httprequest.QustionRequest;
import com.fenlevex.module.question.utils.Dia_Confirm;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import me.greendao.bean.HaoTiKuControl;
import me.greendao.bean.HaoTiKuDay;
import me.greendao.dao.HaoTiKuDayDao;

public class ADA_Answer extends BaseAdapter {
	/**
	 * result holds the one correct option number (1-based) and is only used when action is not 2;
	 * for action 2 the correct option numbers are kept as strings in results instead.
	 */
	private int result, action;
	private Button prevCheck = null, btn_answer_finish;
	private LayoutInflater flater;
	private SharePreferenceUtil share;
	private Activity act;
	private String[] datas, results;
	private List<String> answers;
	/**
	 * selectFlg becomes true once the question is graded; after that taps are ignored and getView
	 * draws right and wrong marks. preID is the 1-based option chosen on a single-answer question.
	 */
	private boolean selectFlg;
	private int preID;
	private String num, subject_id;
	private ACT_Answer answer;
	private LinearLayout lnl_analysis;
	private ViewPager vp_answer;
	/**
	 * lastView is compared with the current page index + 1 to detect the last page, so it is a
	 * page count: with 50 pages, index 49 gives 50 and auto-advance stops.
	 */
	private int lastView;

	public ADA_Answer(Activity act, String[] datas, String result, int action,
			LinearLayout lnl_analysis, ViewPager vp_answer, int lastView,
			Button btn_answer_finish, String num, String subject_id,
			ACT_Answer answer, Answer hao) {
		// For "2,4" with action 2, results becomes {"2","4"}; for any other action only the first
		// value is parsed, so "3,5" gives result 3, and a non-numeric first value throws
		// NumberFormatException.
		String[] value = result.split(",");
		this.act = act;
		this.datas = datas;
		if (action != 2) {
			this.result = Integer.parseInt(value[0]);
		} else {
			this.results = value;
		}
		this.action = action;
		this.lnl_analysis = lnl_analysis;
		this.vp_answer = vp_answer;
		this.lastView = lastView;
		this.btn_answer_finish = btn_answer_finish;
		this.num = num;
		this.answer = answer;
		this.subject_id = subject_id;
		share = new SharePreferenceUtil(act);

		flater = LayoutInflater.from(act);
		// Null fields on the Answer mean the page is untouched: an empty choice list, not graded,
		// and preID 0, which matches no row because rows give 1 and up.
		if (hao.getAnswers() == null) {
			answers = new ArrayList<String>();
		} else {
			answers = hao.getAnswers();
		}
		if (hao.getSelectFlg() == null) {
			selectFlg = false;
		} else {
			selectFlg = hao.getSelectFlg();
		}
		if (hao.getPreID() == null) {
			preID = 0;
		} else {
			preID = hao.getPreID();
		}
	}

	public boolean getCheckID() {
		return selectFlg;
	}

	@Override
	public int getCount() {
		return datas.length;
	}

	@Override
	public Object getItem(int position) {
		return datas[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = flater.inflate(R.layout.item_answer, null);
			holder.btn_answer_check = (Button) convertView
					.findViewById(R.id.btn_answer_check);
			holder.lnl_check = (LinearLayout) convertView
					.findViewById(R.id.lnl_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//set inital icon
		holder.btn_answer_check.setText(datas[position]);
		// The stored "answer_size" is a pixel value, converted to dip before being used as text
		// size.
		holder.btn_answer_check.setTextSize(ScreenUtil.px2dip(act, share.getInt("answer_size")));
		// Every row is first reset to its unselected look because a recycled view keeps the icon,
		// colour and background of the option it showed before; the branches below then apply the
		// current state. The icon arrays hold six entries indexed by position.
		holder.btn_answer_check.setCompoundDrawablesWithIntrinsicBounds(
				unselect[position], 0, 0, 0);
		holder.btn_answer_check.setTextColor(act.getResources().getColor(
				R.color.guide_black));
		holder.lnl_check.setBackgroundResource(R.drawable.bg_list_item);
		if (action == 2) {// multi choice exam print
			if (selectFlg) {

				// In a graded multi-answer page, chosen options get the wrong mark first, then the
				// loop over results overwrites the icon and colour of each correct option. A
				// chosen correct option therefore ends with the right icon but keeps the bg
				// background, and an unchosen correct option shows the right icon on the normal
				// background.
				for (int i = 0; i < answers.size(); i++) {
					if (TextUtils.equals(position + 1 + "", answers.get(i))) { // if
																				// selected
																				// answer
																				// is
																				// false
																				// ,set
																				// false
																				// icon
						holder.btn_answer_check
								.setCompoundDrawablesWithIntrinsicBounds(
										R.drawable.ic_answer_wrong, 0, 0, 0);
						holder.btn_answer_check.setTextColor(act.getResources()
								.getColor(R.color.answer_wrong));
						holder.lnl_check.setBackgroundColor(act.getResources()
								.getColor(R.color.bg));
						break;
					}
				}

				for (int i = 0; i < results.length; i++) {
					if (TextUtils.equals(position + 1 + "", results[i])) { // set
																			// true
																			// answer
																			// icon
						holder.btn_answer_check
								.setCompoundDrawablesWithIntrinsicBounds(
										R.drawable.ic_answer_right, 0, 0, 0);
						holder.btn_answer_check.setTextColor(act.getResources()
								.getColor(R.color.main_tab_act));
					}
				}

				// The finish button is hidden here after a right multi-answer grading, because
				// that path in the finish handler does not hide it itself.
				btn_answer_finish.setVisibility(View.GONE);
			} else if (answers.contains(position + 1 + "")) {
				// chosen but not yet finished: keep the selected icon
				holder.btn_answer_check.setCompoundDrawablesWithIntrinsicBounds(
						select[position], 0, 0, 0);
			}
			// if answer size is 0 ,set finish button on unclick
			if (answers.size() == 0) {
				// With no choices the finish button goes back to its inactive image and stops
				// taking clicks.
				holder.btn_answer_check
						.setCompoundDrawablesWithIntrinsicBounds(
								unselect[position], 0, 0, 0);

				btn_answer_finish
						.setBackgroundResource(R.drawable.ic_answer_finish_nor);
				btn_answer_finish.setClickable(false);
			}
		} else {// single and check Exam choice answers
			if (selectFlg) {
				// preID and result are 1-based, hence the -1. When both point at the same row, the
				// right mark is applied second and wins.
				if (preID - 1 == position) {
					holder.btn_answer_check
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.ic_answer_wrong, 0, 0, 0);
					holder.btn_answer_check.setTextColor(act.getResources()
							.getColor(R.color.answer_wrong));
					holder.lnl_check.setBackgroundColor(act.getResources()
							.getColor(R.color.bg));
				}
				if (result - 1 == position) {
					holder.btn_answer_check
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.ic_answer_right, 0, 0, 0);
					holder.btn_answer_check.setTextColor(act.getResources()
							.getColor(R.color.main_tab_act));
				}
			}
		}

		// The listener is replaced on each bind, so the captured position always matches the
		// option the row now shows.
		holder.btn_answer_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (action == 2) {// multi answer exam click
					if (!selectFlg) {
						// Toggle logic: a match removes the option and returns, while reaching the
						// last index without a match adds it. The match test comes first, so a
						// match at the last index is still removed. Example: answers {"1","3"} and
						// a tap on position 1 (option "2") pass i=0 and i=1 without a match, so
						// "2" is added at i=1. The icon is changed on the tapped button directly,
						// without notifyDataSetChanged.
						for (int i = 0; i < answers.size(); i++) {
							if (TextUtils.equals(position + 1 + "",
									answers.get(i))) { // if click answer in
														// select answers ,set
														// UNSELECTED answers
								((Button) v)
										.setCompoundDrawablesWithIntrinsicBounds(
												unselect[position], 0, 0, 0);
								// remove receives a String, so List.remove(Object) runs and drops
								// the option value rather than an index.
								answers.remove(position + 1 + "");
								if (answers.size() == 0) {
									btn_answer_finish
											.setBackgroundResource(R.drawable.ic_answer_finish_nor);
									btn_answer_finish.setClickable(false);
								}
								return;
							} else if (i == answers.size() - 1) { // if click
																	// answer
																	// not in
																	// answers
																	// ,set
																	// SELECTED
																	// answers
								((Button) v)
										.setCompoundDrawablesWithIntrinsicBounds(
												select[position], 0, 0, 0);
								answers.add(position + 1 + "");
								return;
							}
						}
						// The loop does not run for an empty list, so the first choice is handled
						// here and is the one that enables the finish button; later additions
						// leave it enabled.
						if (answers.size() == 0) { // no choice answers
													// select ,set SELECTED
													// answers always
							((Button) v)
									.setCompoundDrawablesWithIntrinsicBounds(
											select[position], 0, 0, 0);
							answers.add(position + 1 + "");

							btn_answer_finish
									.setBackgroundResource(R.drawable.ic_answer_finish_act);
							btn_answer_finish.setClickable(true);
							return;
						}
					}
				} else {// single and check Exam click
					if (!selectFlg) {
						// Setting selectFlg before grading makes any later tap on this page skip
						// grading.
						preID = position + 1;
						selectFlg = true;
						// Grading runs before the state is saved and the pager moves, so setRight
						// and setWrong record the chapter step for the page just answered.
						if (result == preID) { // if right choice answers is
												// equal user choice answers ,
											// set status to RIGHT
							setRight();
							if (share.getBoolean("answer_next")) { // if auto
																	// next
																	// question
																	// is check ,
																	// get to
																	// next
																	// question
								if (lastView != vp_answer.getCurrentItem() + 1) {
									// The result is copied into the page's Answer held by
									// ACT_Answer so the page shows it when revisited;
									// is_wrongorright is 1 for right and 2 for wrong. On the last
									// page the pager does not move and a toast is shown instead.
									answer.getAnswer(vp_answer
											.getCurrentItem()).setSelectFlg(
											selectFlg);
									answer.getAnswer(vp_answer
											.getCurrentItem())
											.setPreID(preID);
									answer.getAnswer(vp_answer
											.getCurrentItem())
											.setIs_wrongorright(1);
									vp_answer.setCurrentItem(vp_answer
											.getCurrentItem() + 1, true);
								} else {
									AppDialogUtil.toastString(act, "已经是最后一道题了");
								}
							}
						} else { // Choice answer is wrong ,set status to WRONG

							setWrong();

							if (share.getBoolean("answer_ansisys")
									&& answer.type != 13) {
								// if show answer is check and current exam
								// is not a mock exam (type 13),
								// show analysis command
								lnl_analysis.setVisibility(View.VISIBLE);
							}
							// After a wrong answer, auto-advance applies only in a mock exam (type
							// 13); elsewhere the page stays and the analysis panel may be shown.
							if (share.getBoolean("answer_next")
									&& answer.type == 13) {// if auto next
															// question is check
															// and current exam
															// is a mock exam
															// (type 13),
															// get to next
															// question
								if (lastView != vp_answer.getCurrentItem() + 1) {
									answer.getAnswer(vp_answer
											.getCurrentItem()).setSelectFlg(
											selectFlg);
									answer.getAnswer(vp_answer
											.getCurrentItem())
											.setPreID(preID);
									answer.getAnswer(vp_answer
											.getCurrentItem())
											.setIs_wrongorright(2);
									vp_answer.setCurrentItem(vp_answer
											.getCurrentItem() + 1, true);
								} else {
									AppDialogUtil.toastString(act, "已经是最后一道题了");
								}
							}
							if (!share.getBoolean("answer_first_wrong")) {
								// show confirm dialog unless the
								// "answer_first_wrong" flag is set
								Dia_Confirm dia = new Dia_Confirm(act);
								dia.show();

							}
						}

					}
					// This runs on every single-answer tap, graded or not, so the rows redraw with
					// their right and wrong marks.
					notifyDataSetChanged();
				}

			}
		});

		// finish button click (multi aswer Exam only)
		btn_answer_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The finish listener is set again on every getView call, but it reads only
				// adapter fields and not position, so whichever bind set it last behaves the same.
				// An empty choice list makes the click do nothing.
				if (answers.size() != 0) {
					selectFlg = true;

					if (choose()) {// if users answer's is different from
									// result's ,it answer
									// wrong，show analysis command
						if (share.getBoolean("answer_ansisys")
								&& answer.type != 13) {
							lnl_analysis.setVisibility(View.VISIBLE);
						}
						btn_answer_finish.setVisibility(View.GONE);
						setWrong();
						if (!share.getBoolean("answer_first_wrong")) {
							Dia_Confirm dia = new Dia_Confirm(act);
							dia.show();
						}

						// preID saved here is the value loaded from the Answer, because
						// multi-answer taps never set it.
						if (share.getBoolean("answer_next")
								&& answer.type == 13) {
							if (lastView != vp_answer.getCurrentItem() + 1) {
								answer.getAnswer(vp_answer.getCurrentItem())
										.setSelectFlg(selectFlg);
								answer.getAnswer(vp_answer.getCurrentItem())
										.setPreID(preID);
								answer.getAnswer(vp_answer.getCurrentItem())
										.setIs_wrongorright(2);
								vp_answer.setCurrentItem(vp_answer
										.getCurrentItem() + 1, true);
							} else {
								AppDialogUtil.toastString(act, "已经是最后一道题了");
							}
						}
						notifyDataSetChanged();
					} else {// users answer's equal to result's ,it answer true
						setRight();
					    if (share.getBoolean("answer_next")) { // if auto next
                            // question is check ,
                            //get to next question
                            if (lastView != vp_answer.getCurrentItem() + 1) {
                                answer.getAnswer(vp_answer
                                        .getCurrentItem()).setSelectFlg(
                                        selectFlg);
                                answer.getAnswer(vp_answer
                                        .getCurrentItem())
                                        .setPreID(preID);
                                answer.getAnswer(vp_answer
                                        .getCurrentItem())
                                        .setIs_wrongorright(1);
                                vp_answer.setCurrentItem(vp_answer
                                        .getCurrentItem() + 1, true);
                            } else {
                                AppDialogUtil.toastString(act, "已经是最后一道题了");
                            }
                        }
						notifyDataSetChanged();
					}
				}
			}
		});
		return convertView;
	}

	/*
	 * count the answer, update mock exam or chapter progress, then record the
	 * answer as wrong
	 */
	private void setWrong() {
		// The "free" counter is raised for every graded question, and the combined right count for
		// the stored user and for "free" is sent only when the counter equals exactly 100. The
		// callbacks are empty, so the reply is ignored.
		share.putInt("free", share.getInt("free") + 1);
		if (share.getInt("free") == 100) {
			int userRight = DBUtils
					.searchControlR(share.getString("username"));
			int freeRight = DBUtils.searchControlR("free");
			HttpCallBack call = new HttpCallBack(act) {

				@Override
				public void onOK(String successMsg) {

				}

				@Override
				public void onError(int statusCode, String errorMsg) {

				}

				@Override
				public void onFailure(String errorMsg) {

				}
			};
			QustionRequest.setRightTotal(userRight + freeRight,
					share.getString("open_id"), call);
		}
		// In a mock exam, examNum counts the questions left. The warning appears when the full
		// score minus the points already lost falls below the ranking minimum. For example, with
		// a full score of 100, 30 points lost and a minimum of 80, the best result is 70, so the
		// user can no longer rank.
		if (answer.type == 13) { /*
								 * mock exam: count down remaining questions and
								 * warn when the ranking can no longer be reached
								 */
			answer.examNum--;
			// action picks the points lost: 1 uses A1, 2 uses A2 and 3 uses A3; any other action
			// adds nothing.
			switch (action) {
			case 1:
				answer.lost += answer.mockInfo.getType_score().getA1();
				break;
			case 2:
				answer.lost += answer.mockInfo.getType_score().getA2();
				break;
			case 3:
				answer.lost += answer.mockInfo.getType_score().getA3();
				break;
			}
			if (Float.parseFloat(answer.mockInfo.getScore()) - answer.lost < Float
					.parseFloat(answer.mockInfo.getMin_score())) {
				AppDialogUtil.toastString(act, "已经无法进入排行榜");
			}
		} else if (answer.type == 1) {
			// Chapter practice (type 1) stores the chapter id and the current page index under
			// capterStep.
			share.putString("captergid", answer.gid);
			share.putInt("capterStep", answer.vp_answer.getCurrentItem());
		}
		setRW(2);

	}

	/*
	 * count the answer, update mock exam score or chapter progress, then
	 * record the answer as right
	 */
	private void setRight() {
		// Uses the same counter and upload as setWrong.
		share.putInt("free", share.getInt("free") + 1);
		if (share.getInt("free") == 100) {

			int userRight = DBUtils
					.searchControlR(share.getString("username"));
			int freeRight = DBUtils.searchControlR("free");
			HttpCallBack call = new HttpCallBack(act) {

				@Override
				public void onOK(String successMsg) {

				}

				@Override
				public void onError(int statusCode, String errorMsg) {

				}

				@Override
				public void onFailure(String errorMsg) {

				}
			};
			QustionRequest.setRightTotal(userRight + freeRight,
					share.getString("open_id"), call);
		}
		if (answer.type == 13) { /*
								 * mock exam: count down remaining questions and
								 * add score
								 */
			answer.examNum--;

			// Points go to score instead of lost. examNum is decremented on both paths, so it
			// counts down every graded mock question.
			switch (action) {
			case 1:
				answer.score += answer.mockInfo.getType_score().getA1();
				break;
			case 2:
				answer.score += answer.mockInfo.getType_score().getA2();
				break;
			case 3:
				answer.score += answer.mockInfo.getType_score().getA3();
				break;
			}

		} else if (answer.type == 1) {
			share.putString("captergid", answer.gid);
			share.putInt("capterStep", answer.vp_answer.getCurrentItem());
		}
		setRW(1);
	}

	/*
	 * set right or wrong flag after comfirm
	 */
	private void setRW(int status) {
		// In a mock exam examNum drops by one per graded question, so the login check runs every
		// fifth answer: starting at 100, it runs at 95, 90 and so on, and also at 0. Outside mock
		// exams examNum is not changed here, so the check runs on every answer while its value is
		// a multiple of 5.
		if (answer.examNum % 5 == 0) {
			isCheckLogin();
		}
		// Records are keyed by the question id num and the user, falling back to "free" when no
		// username is stored.
		HaoTiKuControl hao = DBUtils.searchControl(
				share,
				num,
				TextUtils.isEmpty(share.getString("username")) ? "free"
						: share.getString("username"));
		if (answer.type == 4) {// print Special
								// exam，set that data is
								// already print
			if (MyApplication.getHaoTiKuDayDao() != null) {
				// For daily questions (type 4), the first row whose id equals num is marked as
				// written.
				QueryBuilder<HaoTiKuDay> qb = MyApplication
						.getHaoTiKuDayDao()
						.queryBuilder()
						.where(HaoTiKuDayDao.Properties.Id.eq(num));
				if (qb != null) {
					HaoTiKuDay day = qb.list().get(0);
					day.setIs_write(1);
					MyApplication.getHaoTiKuDayDao().update(day);
				}
			}
		}
		// A wrong answer sets is_wrong to 1 and clears is_right. A right answer sets is_right and
		// clears is_wrong only when "wrong_clear" is on, so by default a question stays marked
		// wrong after a later right answer.
		if (hao == null) {
			hao = new HaoTiKuControl();
			if (status == 2) {
				hao.setIs_right(0);
				hao.setIs_wrong(1);
			} else if (status == 1) {
				hao.setIs_right(1);
				if (share.getBoolean("wrong_clear")) {
					hao.setIs_wrong(0);
				}
			}
			hao.setUsername(TextUtils.isEmpty(share.getString("username")) ? "free"
					: share.getString("username"));
			// num must parse as a long, because it becomes the record id.
			hao.setId(Long.parseLong(num));
			hao.setSubject_id(subject_id);
			MyApplication.getHaoTiKuControlDao().insert(hao);
		} else {
			if (status == 2) {
				hao.setIs_right(0);
				hao.setIs_wrong(1);
			} else if (status == 1) {
				hao.setIs_right(1);
				if (share.getBoolean("wrong_clear")) {
					hao.setIs_wrong(0);
				}
			}
			MyApplication.getHaoTiKuControlDao().update(hao);
		}
		// finishExam runs only after the record is saved and once the remaining-question count
		// reaches zero.
		if (answer.type == 13) {

			// while mock has finided,finish mock
			if (answer.examNum == 0) {
				answer.finishExam();
			}
		}
	}

	/*
	 * check login
	 */
	private void isCheckLogin() {

		// The request is sent only when an open_id is stored and is_vip equals "1"; its callbacks
		// are empty, so the reply is not handled here.
		if (!TextUtils.isEmpty(share.getString("open_id"))
				&& !TextUtils.isEmpty(share.getString("is_vip"))
				&& TextUtils.equals(share.getString("is_vip"), "1")) {
			HttpCallBack call = new HttpCallBack(act) {

				@Override
				public void onOK(String successMsg) {

				}

				@Override
				public void onError(int statusCode, String errorMsg) {

				}

				@Override
				public void onFailure(String errorMsg) {

				}
			};
			QustionRequest.isCheckLogin(share.getString("open_id"), call);
		}
	}

	/**
	 * Holds the option button and its row container on the recycled view, so findViewById runs
	 * only when a row is inflated.
	 */
	class ViewHolder {
		Button btn_answer_check;
		LinearLayout lnl_check;
	}

	/*
	 * check selected answer's is wrong
	 */
	private boolean choose() {
		boolean flg = false;

		// A different count is already wrong; the loops below catch sets of equal size with
		// different members.
		if (answers.size() != results.length) {
			flg = true;
		}

		int sizei, sizej;
		String[] data;
		String[] dataA;

		// The larger collection is scanned in the outer loop and each value is looked up in the
		// smaller; with equal sizes, results is the outer one. Example: answers {"1","2"} against
		// results {"1","3"}: "1" is found, "3" reaches the last j without a match, so flg is true.
		// Answers {"3","1"} against the same results give false, so order does not matter.
		if (answers.size() > results.length) {
			sizei = answers.size();
			sizej = results.length;
			data = answers.toArray(new String[answers.size()]);
			dataA = results;
		} else {
			data = results;
			dataA = answers.toArray(new String[answers.size()]);
			sizej = answers.size();
			sizei = results.length;
		}

		for (int i = 0; i < sizei; i++) {
			for (int j = 0; j < sizej; j++) {
				if (TextUtils.equals(data[i], dataA[j])) {
					break;
				} else if (j == sizej - 1) {
					flg = true;
				}
			}
		}

		return flg;
	}

	/*
	 * select answer's icon
	 */
	private int[] select = { R.drawable.ic_answer_a_s, R.drawable.ic_answer_b_s,
			R.drawable.ic_answer_c_s, R.drawable.ic_answer_d_s,
			R.drawable.ic_answer_e_s, R.drawable.ic_answer_f_s };
	// unselect answer's icon
	private int[] unselect = { R.drawable.ic_answer_a, R.drawable.ic_answer_b,
			R.drawable.ic_answer_c, R.drawable.ic_answer_d,
			R.drawable.ic_answer_e, R.drawable.ic_answer_f };
}
