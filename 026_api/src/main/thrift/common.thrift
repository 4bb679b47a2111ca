// declared for the other files; the Java class Value is kept by hand
namespace java com.huawei.bigdata.om.controller.api.common
struct Value {}
