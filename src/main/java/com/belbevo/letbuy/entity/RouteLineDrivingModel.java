/*
 * Wraps a Baidu driving route line and formats it for display. The constructor stores the line and
 * builds the step-by-step instruction text once. Later changes to the line therefore do not change
 * getLineInstructions. Duration and distance are formatted afresh from the line on each call.
 */
package com.belbevo.letbuy.entity;

import android.text.TextUtils;

import com.baidu.mapapi.search.route.DrivingRouteLine;

public class RouteLineDrivingModel {

	public DrivingRouteLine routeLine;
	/**
	 * 起点-->step1-->step2-->....-->终点 当中每一步的方向描述
	 */
	private String lineInstructions = "";

	public RouteLineDrivingModel(DrivingRouteLine routeLine) {
		super();
		this.routeLine = routeLine;
		init();
	}

	/**
	 * The text is an optional start line, then numbered steps separated by newlines with none
	 * after the last, then an optional end line. For example, start A, two steps and end B give
	 * "起点:A\n1.x\n2.y\n终点:B".
	 */
	private void init() {
		int allStepCount = routeLine.getAllStep().size();
		StringBuilder sb = new StringBuilder();
		if (routeLine.getStarting() != null) {
			if (!TextUtils.isEmpty(routeLine.getStarting().getTitle())) {
				sb.append("起点:" + routeLine.getStarting().getTitle() + "\n");
			}
		}
		for (int i = 0; i < allStepCount; i++) {
			DrivingRouteLine.DrivingStep drivingStep = routeLine.getAllStep().get(i);
			if (allStepCount == 1 || i == allStepCount - 1) {
				sb.append((i + 1) + ".").append(drivingStep.getInstructions());

			} else {
				sb.append((i + 1) + ".").append(drivingStep.getInstructions() + "\n");
			}
		}
		if (routeLine.getTerminal() != null) {
			if (!TextUtils.isEmpty(routeLine.getTerminal().getTitle())) {
				sb.append("\n终点:" + routeLine.getTerminal().getTitle());
			}
		}
		lineInstructions = sb.toString();
	}

	public DrivingRouteLine getRouteLine() {
		return routeLine;
	}

	/**
	 * 获取路线耗时
	 */
	public String getDuration() {
		// Under a minute shows seconds, and under an hour whole minutes, so 125 gives 2分钟. Longer
		// times show hours plus any nonzero minutes: 3725 gives 1小时2分钟 and 3600 gives 1小时. Zero or
		// negative gives 未知时间.
		int seconds = routeLine.getDuration();
		String time = "";
		if (seconds <= 0) {
			time = "未知时间";
		} else if (seconds > 0 && seconds < 60) {
			time = seconds + "秒";
		} else if (seconds >= 60 && seconds < 60 * 60) {
			int minutes = seconds / 60;
			time = minutes + "分钟";
		} else {
			int hours = seconds / (60 * 60);
			int minutes = seconds % (60 * 60) / 60;
			time = hours + "小时" + (minutes > 0 ? minutes + "分钟" : "");
		}
		return time;
	}

	/**
	 * 获取路线的距离
	 */
	public String getDistance() {
		// Zero or negative reads 未知. From 1000 up it shows kilometres to one decimal in the
		// default locale, so 2345 gives 2.3公里. Below that it shows whole metres.
		int meters = routeLine.getDistance();
		String distance = "";
		if (meters <= 0) {
			distance = "未知";
		} else if (meters >= 1000) {
			distance = String.format("%.1f", meters / 1000f) + "公里";
		} else {
			distance = meters + "米";
		}
		return distance;
	}

	/**
	 * 获取路线_每一步信息描述
	 */
	public String getLineInstructions() {
		return lineInstructions;
	}

}
