/*
 * Wraps a Baidu transit route line, precomputes the bus and subway line names, the total walking
 * metres and the numbered instruction text, and is Parcelable as a whole. Building from a route
 * line runs init once. Building from a Parcel restores the four saved values and does not
 * recompute them. writeToParcel and the Parcel constructor must keep the same order: route line,
 * titles, instructions, walking distance.
 */
package com.belbevo.letbuy.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.mapapi.search.route.TransitRouteLine;

import java.util.ArrayList;
import java.util.List;

public class RouteLineTranModel implements Parcelable {

	public TransitRouteLine routeLine;

	/**
	 * 路线中乘坐的公交、地铁线路名称
	 */
	private ArrayList<String> vehicleTitles = new ArrayList<String>();
	/**
	 * 起点-->step1-->step2-->....-->终点 当中每一步的方向描述
	 */
	private String lineInstructions = "";
	/**
	 * 整个路线当中步行走了多少米
	 */
	private int totalWalkingDistance;

	public RouteLineTranModel(TransitRouteLine routeLine) {
		super();
		this.routeLine = routeLine;
		init();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match the Parcel constructor exactly, or every later field is read into
		// the wrong slot.
		dest.writeParcelable(routeLine, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
		dest.writeStringList(vehicleTitles);
		dest.writeString(lineInstructions);
		dest.writeInt(totalWalkingDistance);
	}

	/**
	 * Static creator that Android uses to rebuild instances from a Parcel through the private
	 * constructor.
	 */
	public static final Parcelable.Creator<RouteLineTranModel> CREATOR = new Parcelable.Creator<RouteLineTranModel>() {
		public RouteLineTranModel createFromParcel(Parcel in) {
			return new RouteLineTranModel(in);
		}

		public RouteLineTranModel[] newArray(int size) {
			return new RouteLineTranModel[size];
		}
	};

	/**
	 * readStringList fills the list already created by the field initializer, so vehicleTitles is
	 * not null after unparcelling.
	 */
	private RouteLineTranModel(Parcel in) {
		this.routeLine = in.readParcelable(TransitRouteLine.class.getClassLoader());
		in.readStringList(this.vehicleTitles);
		this.lineInstructions = in.readString();
		this.totalWalkingDistance = in.readInt();
	}

	private void init() {
		vehicleTitles.clear();

		int allStepCount = routeLine.getAllStep().size();
		StringBuilder sb = new StringBuilder();
		if (routeLine.getStarting() != null) {
			if (!TextUtils.isEmpty(routeLine.getStarting().getTitle())) {
				sb.append("起点:" + routeLine.getStarting().getTitle() + "\n");
			}
		}
		// Bus and subway steps add their vehicle title in route order. Every other step type adds
		// its distance to the walking total, so walks of 200 and 350 metres give 550.
		for (int i = 0; i < allStepCount; i++) {
			TransitRouteLine.TransitStep transitStep = routeLine.getAllStep().get(i);
			// 公交、地铁记下线路名称，其余按步行累计距离
			if (transitStep.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE
					|| transitStep.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY) {
				vehicleTitles.add(transitStep.getVehicleInfo().getTitle());
			} else {
				// The total is not reset inside init; it starts from 0 because init runs only from
				// the constructor, once per instance.
				totalWalkingDistance += transitStep.getDistance();
			}

			// Only the last step omits the trailing newline, so an end line added later begins
			// with its own newline.
			if (allStepCount == 1 || i == allStepCount - 1) {
				sb.append((i + 1) + ".").append(transitStep.getInstructions());
			} else {
				sb.append((i + 1) + ".").append(transitStep.getInstructions() + "\n");
			}
		}
		if (routeLine.getTerminal() != null) {
			if (!TextUtils.isEmpty(routeLine.getTerminal().getTitle())) {
				sb.append("\n终点:" + routeLine.getTerminal().getTitle());
			}
		}
		lineInstructions = sb.toString();
	}

	/**
	 * Returns the internal list itself, so changes made by the caller alter this model.
	 */
	public List<String> getVehicleTitles() {
		return vehicleTitles;
	}

	public TransitRouteLine getRouteLine() {
		return routeLine;
	}

	/**
	 * 获取路线耗时
	 */
	public String getDuration() {
		// Seconds under 60 are shown as is, and under an hour as whole minutes, so 125 gives 2分钟.
		// Longer times show hours plus any nonzero minutes: 3725 gives 1小时2分钟. Zero or negative
		// gives 未知时间.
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
		// Zero or negative reads 未知. 1000 and up shows one-decimal kilometres in the default
		// locale, so 2345 gives 2.3公里. Otherwise it shows metres.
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
	 * 获取该路线总共行走了多少米
	 */
	public String getTotalWalkingDistance() {
		// Returns an empty string when no walking distance was collected; 550 gives 步行550米.
		return totalWalkingDistance > 0 ? "步行" + totalWalkingDistance + "米" : "";
	}

	/**
	 * 获取路线_每一步信息描述
	 */
	public String getLineInstructions() {
		return lineInstructions;
	}

	@Override
	public String toString() {
		return "RouteLineTranModel{routeLine=" + routeLine + ", vehicleTitles=" + vehicleTitles + ", lineInstructions='" + lineInstructions + "', totalWalkingDistance=" + totalWalkingDistance + "}";
	}

}
