******************************
author:demo
desc:daily visits
******************************
-- whole-line comments are dropped
create database if not exists eml;
create table if not exists eml.dcm_mall_user_visit_jnl_c (day string, version string, visits int);
insert into eml.dcm_mall_user_visit_jnl_c values ('${day}', '${version_num}', 7);
create database if not exists ebp;
create table if not exists ebp.dcm_ebp_user_visit_c (day string, visits int);
insert into ebp.dcm_ebp_user_visit_c select day, visits * 2 from eml.dcm_mall_user_visit_jnl_c;
