/*
 * Stand-in for the 3tee AVD video-room SDK (cn.tee3.avd; no registry serves it): 
 * a view's video sink.
 */
package cn.tee3.avd;

public class VideoRenderer {

    public enum ScalingType {
        Scale_Aspect_Fit, Scale_Aspect_Full, Scale_Aspect_Balanced
    }

    private ScalingType scalingType = ScalingType.Scale_Aspect_Fit;
    volatile String attachedUser;

    public void setScalingType(ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public ScalingType getScalingType() {
        return scalingType;
    }

    /** The member whose video this renderer shows, or null. */
    public String getAttachedUser() {
        return attachedUser;
    }
}
