// Replacement for the Baidu search SDK's transit route line: steps of walking, bus or subway; a Parcelable.
package com.baidu.mapapi.search.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> implements Parcelable {

    public static class VehicleInfo {
        private final String title;

        public VehicleInfo(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class TransitStep extends RouteStep {
        public enum TransitRouteStepType {
            BUSLINE, SUBWAY, WAKLING
        }

        TransitRouteStepType stepType;
        VehicleInfo vehicleInfo;

        public TransitRouteStepType getStepType() {
            return stepType;
        }

        public VehicleInfo getVehicleInfo() {
            return vehicleInfo;
        }
    }

    public TransitRouteLine() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(distance);
        dest.writeInt(duration);
        writeNode(dest, starting);
        writeNode(dest, terminal);
        dest.writeInt(steps.size());
        for (TransitStep s : steps) {
            dest.writeString(s.getInstructions());
            dest.writeInt(s.getDistance());
            dest.writeInt(s.stepType.ordinal());
            dest.writeString(s.vehicleInfo == null ? null : s.vehicleInfo.getTitle());
            dest.writeInt(s.getWayPoints().size());
            for (LatLng p : s.getWayPoints()) {
                dest.writeDouble(p.latitude);
                dest.writeDouble(p.longitude);
            }
        }
    }

    private static void writeNode(Parcel dest, RouteNode node) {
        dest.writeInt(node == null ? 0 : 1);
        if (node != null) {
            dest.writeDouble(node.getLocation().latitude);
            dest.writeDouble(node.getLocation().longitude);
            dest.writeString(node.getTitle());
        }
    }

    private static RouteNode readNode(Parcel in) {
        return in.readInt() == 0 ? null : new RouteNode(new LatLng(in.readDouble(), in.readDouble()), in.readString());
    }

    protected TransitRouteLine(Parcel in) {
        distance = in.readInt();
        duration = in.readInt();
        starting = readNode(in);
        terminal = readNode(in);
        for (int n = in.readInt(); n > 0; n--) {
            TransitStep s = new TransitStep();
            s.instructions = in.readString();
            s.distance = in.readInt();
            s.stepType = TransitStep.TransitRouteStepType.values()[in.readInt()];
            String title = in.readString();
            s.vehicleInfo = title == null ? null : new VehicleInfo(title);
            List<LatLng> points = new ArrayList<>();
            for (int k = in.readInt(); k > 0; k--) {
                points.add(new LatLng(in.readDouble(), in.readDouble()));
            }
            s.wayPoints = points;
            steps.add(s);
        }
    }

    public static final Creator<TransitRouteLine> CREATOR = new Creator<TransitRouteLine>() {
        public TransitRouteLine createFromParcel(Parcel in) {
            return new TransitRouteLine(in);
        }

        public TransitRouteLine[] newArray(int size) {
            return new TransitRouteLine[size];
        }
    };
}
