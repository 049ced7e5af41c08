-- s04 -> s05: optional operation fields (temperature, cerebral perfusion, cardioplegia, times).

alter table operation add column temp_mon_site_name VARCHAR(100);

alter table operation add column lowest_core_temp INTEGER;

alter table operation add column c_perf_util CHAR(1) DEFAULT 'f';

alter table operation add column c_perf_time INTEGER;

alter table operation add column c_perf_flow_rate INTEGER;

alter table operation add column c_perf_temp INTEGER;

alter table operation add column cpl_type_name VARCHAR(100);

alter table operation add column cpl_del_route_name VARCHAR(100);

alter table operation add column or_time INTEGER;

alter table operation add column sts_time INTEGER;

alter table operation add column nirs_cerebral_metrics CHAR(1) DEFAULT 'f';

alter table operation add column blood_products_refused CHAR(1) DEFAULT 'f';

alter table operation add column tee CHAR(1) DEFAULT 'f';

create table dict_temp_mon_site (
  temp_mon_site_name VARCHAR(100) NOT NULL,
  PRIMARY KEY (temp_mon_site_name)
);

create table dict_cpl_type (
  cpl_type_name VARCHAR(100) NOT NULL,
  PRIMARY KEY (cpl_type_name)
);

create table dict_cpl_del_route (
  cpl_del_route_name VARCHAR(100) NOT NULL,
  PRIMARY KEY (cpl_del_route_name)
);

insert into dict_temp_mon_site (temp_mon_site_name) values
  ('Nasopharyngeal'),
  ('Esophageal'),
  ('Bladder'),
  ('Rectal');

insert into dict_cpl_type (cpl_type_name) values
  ('Blood'),
  ('Crystalloid'),
  ('Other');

insert into dict_cpl_del_route (cpl_del_route_name) values
  ('Antegrade'),
  ('Retrograde'),
  ('Antegrade and retrograde');

update dbinfo set value = 's05' where property_name = 'struct_version';
