package cn.veltelio.shipping;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  public static final class permission {
    /**
     * Permission name string that the app's push receiver declares and checks against.
     */
    public static final String MIPUSH_RECEIVE="cn.veltelio.shipping.permission.MIPUSH_RECEIVE";
  }
}
