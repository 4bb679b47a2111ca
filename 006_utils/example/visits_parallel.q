******************************
author:demo
desc:daily visits, statements of one line in parallel threads
******************************
##############################
set hive.exec.parallel=true;
##############################
create database if not exists eml;create database if not exists ebp;
create table if not exists eml.dcm_mall_user_visit_jnl_c (day string, version string, visits int);create table if not exists ebp.dcm_ebp_user_visit_c (day string, visits int);
insert into eml.dcm_mall_user_visit_jnl_c values ('${day}', '${version_num}', 3);insert into ebp.dcm_ebp_user_visit_c values ('${day}', 5);
