/*
 * Copies an operation-log record into a form for export and tags it with a dn string. The
 * constructor fills each inherited field it copies from the source record and normalizes a few of
 * them. An empty end time, fail reason or reserved1 becomes "none". A service or instance of "--"
 * becomes "all", and hosts gets the dn as a prefix.
 */
package com.huawei.bigdata.om.northbound.ftp.model;

import com.galaxmanager.iam.itfc.model.OpLogBean;

import org.apache.commons.lang3.StringUtils;

public class AuditBean extends OpLogBean {
    private static final long serialVersionUID = 1L;

    private String dn;

    public AuditBean(OpLogBean opLogBean, String dn) {
        this.dn = dn;
        setOpName(opLogBean.getOpName());
        setOpUser(opLogBean.getOpUser());
        setOpLevel(opLogBean.getOpLevel());
        setOpStartTime(opLogBean.getOpStartTime());
        // StringUtils.isEmpty treats both null and "" as empty, so either one yields "none".
        if (StringUtils.isEmpty(opLogBean.getOpEndTime())) {
            setOpEndTime("none");
        } else {
            setOpEndTime(opLogBean.getOpEndTime());
        }
        setUserIp(opLogBean.getUserIp());
        setOpResult(opLogBean.getOpResult());
        if (StringUtils.isEmpty(opLogBean.getOpFailReason())) {
            setOpFailReason("none");
        } else {
            setOpFailReason(opLogBean.getOpFailReason());
        }
        setDetail(opLogBean.getDetail());
        if (StringUtils.isEmpty(opLogBean.getReserved1())) {
            setReserved1("none");
        } else {
            setReserved1(opLogBean.getReserved1());
        }
        setSno(opLogBean.getSno());
        // For dn "A" and hosts "h1,h2" the result is "A:h1,h2"; a null hosts gives "A:null".
        setHosts(dn + ":" + opLogBean.getHosts());
        // StringUtils.equals is null-safe, so a null service is copied as null rather than mapped
        // to "all".
        if (StringUtils.equals(opLogBean.getService(), "--")) {
            setService("all");
        } else {
            setService(opLogBean.getService());
        }
        if (StringUtils.equals(opLogBean.getInstance(), "--")) {
            setInstance("all");
        } else {
            setInstance(opLogBean.getInstance());
        }
    }

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }
}
