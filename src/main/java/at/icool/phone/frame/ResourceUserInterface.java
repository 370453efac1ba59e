package at.icool.phone.frame;

/**
 * 关于资源的申请和注销 使用该类需要初始化必须在onDestory中清理数据
 * */
public interface ResourceUserInterface {
}
