-- s03 -> s04: 2010 data: readmission within 30 days reason and status post factors.

alter table admission add column re_30d_reason_name VARCHAR(100);

create table dict_re_30d_reason (
  re_30d_reason_name VARCHAR(100) NOT NULL,
  PRIMARY KEY (re_30d_reason_name)
);

insert into dict_re_30d_reason (re_30d_reason_name) values
  ('Planned'),
  ('Cardiac complication'),
  ('Non-cardiac complication');

insert into factor (factor_code, factor_class_name, factor_group_name, factor_name) values
  ('SP001', 'status post', 'Post procedures', 'Status post VSD repair'),
  ('SP002', 'status post', 'Post procedures', 'Status post systemic-to-pulmonary shunt'),
  ('SP003', 'status post', 'Post complications', 'Status post arrhythmia');

insert into factor_data_version (factor_code, data_version) values
  ('SP001', '2010'),
  ('SP002', '2010'),
  ('SP003', '2010');

update dbinfo set value = 's04' where property_name = 'struct_version';
